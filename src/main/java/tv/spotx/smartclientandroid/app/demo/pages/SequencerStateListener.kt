/*
 * Relays each changed instream state from an observed change scope to the playback info
 * component's sequencer-state display.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState

internal class SequencerStateListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // The state is cast as non-null, so a null value fails at this cast with a
        // NullPointerException.
        invoke(p1 as IOnChangedScope<Any, out InstreamState>, p2 as InstreamState)
    }
    fun invoke(observer:IOnChangedScope<Any, out InstreamState>, value:InstreamState) {
        component!!.updateSequencerState(value)
    }
}

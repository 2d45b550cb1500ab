/*
 * Relays each changed instream event, which may be null, from an observed change scope to the
 * playback info component's sequencer-event display.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent

internal class SequencerEventListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // The event is cast as nullable, so a cleared value reaches the component as null.
        invoke(p1 as IOnChangedScope<Any, out InstreamEvent>, p2 as InstreamEvent?)
    }
    fun invoke(observer:IOnChangedScope<Any, out InstreamEvent>, value:InstreamEvent?) {
        component!!.updateSequencerEvent(value)
    }
}

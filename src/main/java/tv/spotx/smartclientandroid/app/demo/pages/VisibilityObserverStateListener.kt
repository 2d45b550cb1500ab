/*
 * Relays each changed visibility observer state from an observed change scope to the playback info
 * component's visibility display.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState

internal class VisibilityObserverStateListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // Both arguments are cast from Any, and a null state fails this non-null cast.
        invoke(p1 as IOnChangedScope<Any, out VisibilityObserverState>, p2 as VisibilityObserverState)
    }
    fun invoke(observer:IOnChangedScope<Any, out VisibilityObserverState>, value:VisibilityObserverState) {
        // Needs a non-null component, or !! throws a NullPointerException.
        component!!.updateVisibilityObserverState(value)
    }
}

/*
 * Pushes each new integer count from an observed change scope into the playback info component's
 * event-requester state display.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda

internal class EventRequesterCounterListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        invoke(p1 as IOnChangedScope<Any, Int>, (p2 as Number).toInt())
    }
    fun invoke(observer:IOnChangedScope<Any, Int>, value:Int) {
        // The component must be non-null when this runs, since !! throws a NullPointerException
        // otherwise.
        component!!.updateEventRequesterState(value)
    }
}

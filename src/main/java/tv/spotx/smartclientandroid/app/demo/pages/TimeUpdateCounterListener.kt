/*
 * Pushes each new integer count from an observed change scope into the playback info component's
 * time-update indicator.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda

internal class TimeUpdateCounterListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // Accepts any Number and narrows it with toInt, so a Long 7 arrives as 7.
        invoke(p1 as IOnChangedScope<Any, Int>, (p2 as Number).toInt())
    }
    fun invoke(observer:IOnChangedScope<Any, Int>, value:Int) {
        component!!.updateTimeUpdateIndicator(value)
    }
}

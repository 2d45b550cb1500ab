/*
 * Pushes each new integer count from an observed change scope into the playback info component's
 * check-job indicator.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda

internal class CheckJobCounterListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // Casts the untyped arguments and narrows any Number with toInt, so a Long 3 arrives as 3.
        invoke(p1 as IOnChangedScope<Any, Int>, (p2 as Number).toInt())
    }
    fun invoke(observer:IOnChangedScope<Any, Int>, value:Int) {
        component!!.updateCheckJobStateIndicator(value)
    }
}

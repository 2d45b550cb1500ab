/*
 * Updates the playback info component's time display whenever the observed video position changes,
 * pairing the new position with the component's current duration.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda

internal class VideoPositionListener(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        invoke(p1 as IOnChangedScope<Any, Long>, (p2 as Number).toLong())
    }
    fun invoke(observer:IOnChangedScope<Any, Long>, value:Long) {
        // The duration is read fresh on each call, so position 5000 with a current duration of
        // 30000 gives updateVideoTimes(5000, 30000).
        component!!.updateVideoTimes(value, (component.videoDuration.value as Number).toLong())
    }
}

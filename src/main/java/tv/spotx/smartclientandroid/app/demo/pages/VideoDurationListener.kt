/*
 * On each new Long duration, recomputes the shown video times from the component's current
 * videoPosition value and that duration.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View

import de.galrovan.utils.delegates.IOnChangedScope

internal class VideoDurationListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<IOnChangedScope<*, Long>, Long, Unit> {
    override fun invoke(
        scope: IOnChangedScope<*, Long>,
        duration: Long,
    ) {
        // The position is read at call time, so it pairs with the duration just reported.
        component.updateVideoTimes(
            component.videoPosition.value,
            duration,
        )
    }
}

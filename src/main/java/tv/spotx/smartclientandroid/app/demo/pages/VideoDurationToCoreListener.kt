/*
 * Any change to this Float value makes the component run updateVideoTimesCore; neither the passed
 * value nor the scope is read here.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View

import de.galrovan.utils.delegates.IOnChangedScope

internal class VideoDurationToCoreListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<IOnChangedScope<*, Float>, Float, Unit> {
    override fun invoke(
        scope: IOnChangedScope<*, Float>,
        value: Float,
    ) {
        component.updateVideoTimesCore()
    }
}

/*
 * Each Float position change makes the component run updateVideoTimesCore, the same call the
 * duration listener makes; neither the value nor the scope is read.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View

import de.galrovan.utils.delegates.IOnChangedScope

internal class VideoPositionToCoreListener(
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

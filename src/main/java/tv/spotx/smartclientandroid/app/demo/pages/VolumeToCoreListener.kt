/*
 * Each Float volume change asks the component to run updateVolumeAndMute, the same call the mute
 * listener makes, so volume and mute changes share one update path.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View

import de.galrovan.utils.delegates.IOnChangedScope

internal class VolumeToCoreListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<IOnChangedScope<*, Float>, Float, Unit> {
    override fun invoke(
        scope: IOnChangedScope<*, Float>,
        volume: Float,
    ) {
        component.updateVolumeAndMute()
    }
}

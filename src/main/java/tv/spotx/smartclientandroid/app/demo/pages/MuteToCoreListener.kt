/*
 * Reacts to each change of the Boolean mute value by asking the component to refresh volume and
 * mute together; the new value itself is not read here.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View

import de.galrovan.utils.delegates.IOnChangedScope

internal class MuteToCoreListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<IOnChangedScope<*, Boolean>, Boolean, Unit> {
    override fun invoke(
        scope: IOnChangedScope<*, Boolean>,
        muted: Boolean,
    ) {
        component.updateVolumeAndMute()
    }
}

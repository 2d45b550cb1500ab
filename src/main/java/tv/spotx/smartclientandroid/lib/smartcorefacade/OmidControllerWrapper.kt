/*
 * Declares the measurement hooks the player calls. A suspending setup takes the facade, the video
 * surface, the overlay container, the configuration and the main scope. Separate calls then report
 * ad events, volume, buffering, collapse, skip, stop and release.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.view.View
import android.view.ViewGroup

import de.galrovan.utils.coroutines.scope.MainCoroutineScope

import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

interface OmidControllerWrapper {
    suspend fun omidInitialize(
        facade: SmartCoreFacade,
        videoSurfaceView: View,
        overlayContainer: ViewGroup,
        config: SxConfiguration,
        mainScope: MainCoroutineScope,
    )
    /**
     * The event type may be null.
     */
    fun omidNewEvent(type: SxAdInfoEventType?)
    fun omidVolumeChanged(volume: Float)
    fun omidBufferingStateChanged(buffering: Boolean)
    fun omidPlayerCollapsed()
    fun omidAdSkipped()
    fun omidStop()
    fun omidRelease()
}

/*
 * Contract for a releasable video player: each piece of player state is offered both as a current
 * value and as an observable for change notifications, and callers can seek, load an ad or apply a
 * layout configuration.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri
import android.view.View
import android.view.ViewGroup

import de.galrovan.utils.observable.Controllable
import de.galrovan.utils.observable.Observable

import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable

interface IVideoPlayerWrapper : Releasable {

    val surfaceView: View
    val overlayContainer: ViewGroup
    val playbackState: PlaybackState
    val playbackStateObservable: Observable<PlaybackState>
    val duration: Long
    val durationObservable: Observable<Long>
    val position: Long
    val positionObservable: Observable<Long>
    var playWhenReady: Boolean
    val playWhenReadyControllable: Controllable<Boolean>
    val event: SxVideoPlayerEvent
    val eventsObservable: Observable<SxVideoPlayerEvent>

    fun seek(offset: Long)
    fun loadAd(uri: Uri)
    /**
     * Suspends, so layout changes must be applied from a coroutine.
     */
    suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration)

}

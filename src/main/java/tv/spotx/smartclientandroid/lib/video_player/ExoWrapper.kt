/*
 * Adapts an ExoPlayer, supplied through an ExoVideoLoader delegate, to the AbsVideoPlayerWrapper
 * contract. Loading, views and the data source factory are forwarded to the delegate, while
 * playback state, position and duration are polled from the player into the base class. Player
 * state changes and play/pause requests switch a 10 ms IntervalExecutor on or off, and that
 * executor calls update() on the main coroutine scope. Most player work runs inside
 * mainScope.launchEx, where failures are logged and published as an ERROR event.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.time.duration.milliseconds
import kotlinx.coroutines.cancel
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.utils.IntervalExecutor
import tv.spotx.smartclientandroid.lib.utils.asUnit
import kotlin.math.max

open class ExoWrapper(
    playerHolder: ExoHolder
) : AbsVideoPlayerWrapper(), IExoVideoLoader {
    /**
     * Owns the ExoPlayer and PlayerView that this class reads and controls.
     */
    private val delegate = ExoVideoLoader(playerHolder)

    /**
     * Shared by every launch in this class, so cancelling it in release() also drops any work
     * still queued.
     */
    protected val mainScope = MainCoroutineScope()

    private val exoListener = object : Player.EventListener {
        override fun onTracksChanged(
            trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray
        ) = Unit

        // The error handling itself is wrapped, so a failure while reading position or duration
        // still publishes an ERROR event, carrying the new exception instead of the player error.
        override fun onPlayerError(error: ExoPlaybackException) {
            mainScope.launchEx(onCatch = { e ->
                Log.e("$e")
                event = SxVideoPlayerEvent(PlaybackState.ERROR(e), player.currentPosition, player.duration, mediaUri)
            }) {
                Log.e("$error")
                playbackState = PlaybackState.ERROR(error)
                event = SxVideoPlayerEvent(PlaybackState.ERROR(error), player.currentPosition, player.duration, mediaUri)
            }.asUnit()
        }

        override fun onLoadingChanged(isLoading: Boolean) = Unit

        // The playbackState parameter is ignored and update() reads the player directly. Polling
        // follows playWhenReady, and the immediate update publishes the new state without waiting
        // for the next tick.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updateJob.active = playWhenReady
            update()
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit

        override fun onPositionDiscontinuity(reason: Int) = Unit

        override fun onTimelineChanged(
            timeline: Timeline, reason: Int
        ) = Unit

        override fun onTimelineChanged(
            timeline: Timeline, manifest: Any?, reason: Int
        ) = Unit

        override fun onRepeatModeChanged(repeatMode: Int) = Unit

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit

        override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit

        override fun onIsPlayingChanged(isPlaying: Boolean) = Unit

        override fun onSeekProcessed() = Unit
    }

    override val surfaceView: View
        get() = playerView.videoSurfaceView
            ?: throw IllegalArgumentException("VideoSurfaceView can not be null.")
    override val overlayContainer: ViewGroup
        get() = playerView.overlayFrameLayout
            ?: throw IllegalArgumentException("OverlayContainer can not be null.")
    override val dataSourceFactory: DataSource.Factory get() = delegate.dataSourceFactory

    protected val context: Context get() = playerView.context

    override val player: ExoPlayer get() = delegate.player
    override val playerView: PlayerView get() = delegate.playerView

    /**
     * Calls update() every 10 ms while active. The flag is set by state changes, play/pause
     * control, loadAd and release.
     */
    protected val updateJob = IntervalExecutor(10.milliseconds, mainScope, callback = {
        update()
    })

    init {
        player.addListener(exoListener)
        // Play/pause requests arrive here, so the player's playWhenReady and the polling executor
        // are always switched together.
        playWhenReadyControllable.control { play ->
            mainScope.launchEx(onCatch = { error ->
                Log.e("$error")
                event = SxVideoPlayerEvent(PlaybackState.ERROR(error), player.currentPosition, player.duration, mediaUri)
            }) {
                player.playWhenReady = play
                updateJob.active = play
            }
        }
    }

    override fun update() {
        mainScope.launchEx(onCatch = { error ->
            Log.e("$error")
            event = SxVideoPlayerEvent(PlaybackState.ERROR(error), position, duration, mediaUri)
        }) {
            playbackState = buildPlaybackState(player.playWhenReady, player.playbackState)
            // ExoPlayer reports an unknown duration as a large negative constant, and this maps it
            // to -1.
            duration = player.duration.coerceAtLeast(-1)
            // Clamps the position to 0..duration. For example, a duration of 30000 and a current
            // position of 30450 give 30000. An unknown duration of -1 gives the range 0..0, so the
            // position becomes 0.
            position = player.currentPosition.coerceIn(
                0L..max(0L, duration.milliseconds.millis)
            )

            // Runs after the fields are assigned, so the base class sees this tick's values.
            super.update()
        }.asUnit()
    }

    override fun loadMedia(
        mediaUri: Uri, initPosition: Long?, initWindowIndex: Int?, autoPlay: Boolean,
        disableSeeking: Boolean
    ) = delegate.loadMedia(mediaUri, initPosition, initWindowIndex, autoPlay, disableSeeking)

    /**
     * Polling is switched on before loading, and the ad starts automatically with seeking
     * disabled.
     */
    override fun loadAd(uri: Uri) {
        super.loadAd(uri)
        updateJob.active = true
        loadMedia(uri, autoPlay = true, disableSeeking = true)
    }

    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) {
        configuration.applyLayoutConfigurationToPlayerView(playerView)
    }

    override fun seek(offset: Long) {
        mainScope.launchEx(onCatch = { error ->
            Log.e("$error")
            event = SxVideoPlayerEvent(PlaybackState.ERROR(error), player.currentPosition, player.duration, mediaUri)
        }) {
            // The seek is relative to the current position. For example, at 5000 an offset of
            // -2000 seeks to 3000.
            player.seekTo(player.currentPosition + offset)
        }.asUnit()
    }

    /**
     * The scope is cancelled first so no pending launch touches the player after it is released.
     */
    override fun release() {
        mainScope.cancel()
        updateJob.active = false
        player.removeListener(exoListener)
        player.release()
    }

    private fun buildPlaybackState(
        playWhenReady: Boolean, playbackState: Int
    ): PlaybackState {
        // READY splits into PLAYING or PAUSED by playWhenReady, and STATE_IDLE or any other value
        // becomes IDLE.
        return when (playbackState) {
            Player.STATE_BUFFERING -> PlaybackState.BUFFERING
            Player.STATE_ENDED -> PlaybackState.ENDED
            Player.STATE_READY -> if (playWhenReady) PlaybackState.PLAYING else PlaybackState.PAUSED
            else -> PlaybackState.IDLE
        }
    }

    companion object {
        /**
         * Also attaches the new player to the given view as a side effect.
         */
        fun createDefaultPlayer(playerView: PlayerView): ExoPlayer = SimpleExoPlayer.Builder(playerView.context).build().also {
            playerView.player = it
        }
    }
}

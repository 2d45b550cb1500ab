/*
 * Adapts an instream player delegate to the player wrapper interface used by the sequencer. Views,
 * coroutine scope and sequencer are injected lazily from the root DI scope. A repeating coroutine
 * copies sequencer and delegate state into the inherited fields, while playback toggles, loading,
 * seeking and seek callbacks are passed to the delegate.
 */
package tv.spotx.smartclientandroid.lib.instream

import android.net.Uri
import android.view.View
import android.view.ViewGroup

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.observable.Controllable

import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.oneOf
import tv.spotx.smartclientandroid.lib.utils.Constants
import tv.spotx.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

internal class SequencerVideoPlayerWrapper(
    private val delegate: SxInstreamPlayerDelegate,
    di: IKoinDi
) : AbsVideoPlayerWrapper(), IKoinDi by di, IInstreamVideoPlayerWrapper {

    override val surfaceView: View by getKoin().rootScope.inject()
    override val overlayContainer: ViewGroup by getKoin().rootScope.inject()

    private val scope: MainCoroutineScope by getKoin().rootScope.inject()

    private val sequencer: SxSequencer by getKoin().rootScope.inject()

    init {
        // Periodically mirrors the sequencer and delegate state into this wrapper.
        scope.launchEx(interval = Constants.TIME_UPDATE_INTERVAL) {
            playbackState = sequencer.playbackState
            // True for ENDED as well as PLAYING and BUFFERING, so a finished video still reads as
            // wanting to play.
            playWhenReady = playbackState.oneOf(PlaybackState.PLAYING, PlaybackState.BUFFERING, PlaybackState.ENDED)
            // A null position from the delegate becomes 0 and a null duration becomes -1.
            position = delegate.currentVideoPosition ?: 0L
            duration = delegate.currentVideoDuration ?: -1L
        }
    }

    /**
     * Starts false; each change launches a coroutine that activates or pauses the delegate and
     * then calls the base update().
     */
    override val playWhenReadyControllable: Controllable<Boolean> = Controllable(false) { active ->
        scope.launchEx {
            delegate.setPlaybackActive(active)
            update()
        }
    }

    override var playWhenReady by playWhenReadyControllable

    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) = delegate.applyLayoutConfiguration(configuration)

    override suspend fun loadContent() = delegate.showContent()

    override fun loadAd(uri: Uri) {
        // Returns at once; the delegate gets the URI as a string later, inside the launched
        // coroutine.
        scope.launchEx { delegate.showAd(uri.toString()) }.asUnit()
    }

    override fun seek(offset: Long) {
        // Same fire-and-forget pattern as loadAd, so the seek may finish after this returns.
        scope.launchEx { delegate.seek(offset) }.asUnit()
    }

    override fun release() {
    }

    /**
     * The delegate chooses which ad slots survive a content seek, and its list is returned as is.
     */
    override suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> = delegate.onContentVideoSought(remainingAdSlots, removedAdSlots)

    override suspend fun sequenceFinished() = delegate.sequenceFinished()
}

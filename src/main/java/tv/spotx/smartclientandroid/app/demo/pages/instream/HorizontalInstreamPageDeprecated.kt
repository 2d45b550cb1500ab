/*
 * Plays a content video and its ads in one ExoPlayer inside a PlayerView, with an SxSequencer
 * deciding when each runs. The fragment is the sequencer's player delegate, so the sequencer calls
 * showAd, showContent and setPlaybackActive. Every ExoPlayer state change is mapped back into
 * sequencer.latestPlaybackState. Setup order matters: the scope is reset and the player is built
 * before the sequencer, because the sequencer takes the player view's surface and the player must
 * exist for delegate calls. The content position is saved when an ad interrupts content and
 * restored when content resumes.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.app.demo.utils.Log
import tv.spotx.smartclientandroid.app.demo.utils.toGone
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

@Deprecated("Can be removed when SxInstreamPlayerDelegate is removed from the lib.")
open class HorizontalInstreamPageDeprecated : Fragment(), SxInstreamPlayerDelegate, Player.EventListener,
    CoroutineScope {

    /**
     * The fragment's own scope is only the main dispatcher; work that must stop with the view goes
     * through mainScope instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Reset in onViewCreated and cancelled in onDestroyView, so one fragment instance can serve
     * several views in turn.
     */
    private val mainScope = MainCoroutineScope()

    /**
     * Both stay null until an ad interrupts playing content; a null position makes
     * prepareVideoPlayback start the content from the beginning.
     */
    private var lastContentVideoWindowIndex: Int? = null
    private var lastContentVideoPosition: Long? = null

    private var dataSourceFactory: DefaultDataSourceFactory? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private lateinit var sequencer: SxSequencer
    /**
     * The full list from createAdSlots, set in initSequencer, so onContentVideoSought can restore
     * slots the sequencer has dropped.
     */
    private lateinit var latestCreatedAdSLots: List<SxSequencerAdSlot>
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Starts false so the first showContent always prepares the content, and showAd records a
     * position only when content, not another ad, was playing.
     */
    private var isShowingContent: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_instream_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.pre_mid_post_roll_page_deprecated_title)
        // Must come before initSequencer, because the click-through listener built in
        // getConfiguration launches on mainScope.
        mainScope.reset()
        initVideoPlayer()
        view.findViewById<PlayerView>(R.id.playerView)?.let { initSequencer(it) }
    }

    override fun onResume() {
        super.onResume()
        // Playback is toggled through the sequencer, not on exoPlayer directly.
        sequencer.playWhenReady = true
    }

    override fun onPause() {
        sequencer.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Removes PlaybackInfo synchronously, before the sequencer it was created with is
        // released; the state-loss variant tolerates an already saved state.
        childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.also { fragment ->
            childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
        // Cancelling first stops any pending click-through dialog from opening after the view is
        // gone; onViewCreated resets the scope for a new view.
        mainScope.cancel()
        exoPlayer?.release()
        sequencer.release()
        super.onDestroyView()
    }

    protected open fun initSequencer(playerView: PlayerView) {
        // The !! make setup throw if the layout's PlayerView has no video surface or overlay
        // frame.
        sequencer = SxSequencer(
            playerDelegate = this,
            surfaceView = playerView.videoSurfaceView!!,
            overlayContainer = playerView.overlayFrameLayout!!,
            adSlots = createAdSlots().also { latestCreatedAdSLots = it },
            config = getConfiguration()
        )
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(sequencer))
            .commit()

        sequencer.playWhenReady = true
    }

    /**
     * Positions are fractions of the content duration: 0.0 is a pre-roll and 1.0 is a post-roll.
     * initSequencer keeps the list for onContentVideoSought, also when a subclass overrides this.
     */
    protected open fun createAdSlots() = listOf(
        createAdSlot(0.0),
        createAdSlot(0.33),
        createAdSlot(0.66),
        createAdSlot(1.0)
    )

    /**
     * Every slot shares the same ad tag, opener, closer and bumper strings; only the position
     * differs.
     */
    protected open fun createAdSlot(position: Double) = SxSequencerAdSlot(
        adTag = getString(R.string.ad_tag_5sec),
        position = SxSequencerRelativePosition(position),
        opener = getString(R.string.default_opener_url),
        closer = getString(R.string.default_closer_url),
        bumper = getString(R.string.default_bumper_url)
    )

    /**
     * apply sets the layout and click-through listener on the object INSTREAM refers to and
     * returns that object.
     */
    protected open fun getConfiguration() = SxConfiguration.INSTREAM.apply {
        layoutConfiguration = SxLayoutConfiguration(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ConstraintSet.MATCH_CONSTRAINT,
            SxLayoutConfiguration.SxOrientation.HORIZONTAL
        )
        // Returns true at once; the user's answer arrives later through callback. Dismissing the
        // dialog counts as No.
        clickThroughListener = { callback ->
            mainScope.launchEx {
                AlertDialog.Builder(context)
                    .setTitle("Custom Click Through Dialog")
                    .setMessage("Do you want to proceed?")
                    .setPositiveButton("Yes") { _, _ -> callback(true) }
                    .setNegativeButton("No") { _, _ -> callback(false) }
                    .setOnCancelListener { callback(false) }
                    .show()
            }
            true
        }
    }
    // region video player
    override val currentVideoPosition: Long?
        get() = exoPlayer?.currentPosition

    /**
     * ExoPlayer reports an unknown duration as C.TIME_UNSET, not null; null only means there is no
     * player.
     */
    override val currentVideoDuration: Long?
        get() = exoPlayer?.duration

    override suspend fun setPlaybackActive(active: Boolean) {
        exoPlayer?.playWhenReady = active
    }

    /**
     * Reads as muted only at a volume of exactly 0, and as unmuted when there is no player;
     * setting it replaces any other volume with 0 or 1.
     */
    override var mute: Boolean
        get() = exoPlayer?.volume == 0f
        set(value) {
            exoPlayer?.volume = if (value) 0f else 1f
        }

    override suspend fun applyLayoutConfiguration(layoutConfiguration: SxLayoutConfiguration) {
        view?.findViewById<PlayerView>(R.id.playerView)?.let { playerView ->
            layoutConfiguration.applyLayoutConfigurationToPlayerView(playerView)
        }
    }

    override suspend fun showAd(videoUrl: String) {
        // Example: content in window 0 at 12000 ms when an ad starts saves 0 and 12000; a second
        // ad right after leaves them unchanged.
        if (isShowingContent) {
            lastContentVideoWindowIndex = exoPlayer?.currentWindowIndex
            lastContentVideoPosition = exoPlayer?.currentPosition
        }
        isShowingContent = false
        prepareVideoPlayback(videoUrl.toUri(), true)
    }

    override suspend fun showContent() {
        if (isShowingContent) {
            // A repeated call is ignored so the playing content is not prepared again and moved
            // back to the saved position.
            Log.w("showContent called when already showing content")
            return
        }
        isShowingContent = true
        getContentVideo().let {
            prepareVideoPlayback(
                videoUri = it,
                disableSeeking = false,
                initPosition = lastContentVideoPosition,
                initWindowIndex = lastContentVideoWindowIndex
            )
        }
    }

    /**
     * A content video from the debug settings wins; otherwise the bundled resource is used.
     */
    protected open fun getContentVideo() = IDebugSettings.debugSettings?.contentVideo ?: R.string.bunny_mid.let { id ->
        getString(id).toUri()
    }

    override suspend fun sequenceFinished() {
        // Hides the player once the sequencer has nothing left to play.
        view?.findViewById<PlayerView>(R.id.playerView)?.let {
            it.toGone()
        }
    }

    // Adds back the created ad slots that lie after the new position and are missing from the remaining slots.
    override suspend fun onContentVideoSought(remainingAdSlots: List<SxSequencerAdSlot>, removedAdSlots: List<SxSequencerAdSlot>): List<SxSequencerAdSlot> {
        val result = remainingAdSlots.toMutableList()
        val currentPosition = exoPlayer?.currentPosition ?: 0L
        val duration = exoPlayer?.duration ?: -1L
        // Example: 40000 ms of 120000 ms gives 0.333, so 0.33 is behind, while 0.66 and 1.0 are
        // ahead and are added if missing.
        val relativePosition = currentPosition.toDouble() / duration.toDouble()
        // Reversed, so missing slots are appended from the last position backwards, for example
        // 1.0 before 0.66.
        latestCreatedAdSLots.asReversed().forEach { adSlot ->
            if (relativePosition < adSlot.position.value as Double) {
                // Slots match by exact equality of their Double positions; the casts require every
                // position to be an SxSequencerRelativePosition holding a Double.
                if (!remainingAdSlots.any { (it.position as SxSequencerRelativePosition).value == adSlot.position.value as Double }) {
                    result.add(adSlot)
                }
            }
        }
        return result
    }


    // endregion

    // region exoplayer
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        Log.d("playWhenReady=$playWhenReady; playbackState=${playbackState.getName()}")

        // ENDED is checked first so an ended source reports END even when playWhenReady is false;
        // IDLE or BUFFERING while playWhenReady is true both map to BUFFERING.
        val state = when {
            playbackState == Player.STATE_ENDED -> SxSequencerPlaybackState.END
            playWhenReady && playbackState == Player.STATE_READY -> SxSequencerPlaybackState.PLAY
            !playWhenReady -> SxSequencerPlaybackState.PAUSE
            else -> SxSequencerPlaybackState.BUFFERING
        }
        sequencer.latestPlaybackState = state
    }

    /**
     * Used only to make the state log readable.
     */
    private fun Int.getName(): String {
        return when (this) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> "UNKNOWN"
        }
    }

    /**
     * Shows the message to the user, then lets the sequencer react to the failure.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        val message = error.message ?: "Playback error without message"
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()
        sequencer.reportPlaybackException(error)
    }

    /**
     * The empty callbacks here and below satisfy Player.EventListener; this page acts only on
     * state changes and errors.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    /**
     * Throws if called before the view exists, because PlayerView is looked up through view.
     */
    protected open fun initVideoPlayer(): PlayerView = view?.findViewById<PlayerView>(R.id.playerView)
        ?.also { playerView ->
            bandwidthMeter = DefaultBandwidthMeter()
            // Registering the fragment as listener is what feeds onPlayerStateChanged and
            // onPlayerError into the sequencer.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(playerView.context)?.also { exoPlayer ->
                exoPlayer.addListener(this)
            }
            playerView.player = exoPlayer
            playerView.useController = false
            // Must exist before prepareVideoPlayback, which builds every media source from it.
            dataSourceFactory = DefaultDataSourceFactory(
                playerView.context, Util.getUserAgent(
                    playerView.context,
                    "somePublishersUserAgent"
                ), bandwidthMeter
            )
        }
        ?: error("Can not initialize video player when playerView is null")

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {

    }

    protected open fun prepareVideoPlayback(
        videoUri: Uri,
        disableSeeking: Boolean,
        initPosition: Long? = null,
        initWindowIndex: Int? = null
    ): PlayerView = view?.findViewById<PlayerView>(R.id.playerView)
        ?.also { playerView ->
            Log.i("videoUri=$videoUri; disableSeeking=$disableSeeking; initPosition=$initPosition; initWindowIndex=$initWindowIndex")
            // Controls stay hidden while the new source is being set up.
            playerView.useController = false
            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(videoUri)
            // A null initPosition resets the position to the start; a saved position keeps it for
            // the seek below. The player state is reset in both cases.
            exoPlayer?.prepare(videoSource, initPosition == null, true)
            // When resuming content, playback is paused so the new source does not start from the
            // beginning before the seek below; after prepare, since a pause while the ad is still
            // ENDED reports that end again, which the sequencer takes for the content's end.
            if (initPosition != null) exoPlayer?.playWhenReady = false
            if (initPosition != null) {
                // Seeks within the saved window when it is known, otherwise within the current
                // one.
                if (initWindowIndex != null) exoPlayer?.seekTo(initWindowIndex, initPosition)
                else exoPlayer?.seekTo(initPosition)
            }
            exoPlayer?.playWhenReady = true
            // Ads pass disableSeeking = true, so controls appear only for content.
            playerView.useController = !disableSeeking
        }
        ?: error("Can not prepare video playback when playerView is null")

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    /**
     * Timeline changes need no handling, since positions are read from the player on demand.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {

    }

// endregion
}

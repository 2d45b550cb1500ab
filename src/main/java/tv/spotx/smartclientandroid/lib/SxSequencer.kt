package tv.spotx.smartclientandroid.lib

import android.content.Context
import android.view.View
import android.view.ViewGroup

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable

import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.di.modules.InstreamParams
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.instream.InstreamStateMachine
import tv.spotx.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.utils.Constants
import tv.spotx.smartclientandroid.lib.utils.LogInitializer
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

class SxSequencer internal constructor(
  di: IKoinDi,
) : IKoinDi by di {
  @Deprecated("Use IVideoPlayerWrapper.playWhenReady instead.")
  var playWhenReady: Boolean = false
    set(value) {
      field = value
      stateMachine.event = InstreamEvent.PlayWhenReadyChanged(value)
    }

  @Deprecated("Use IVideoPlayerWrapper.playbackState instead.")
  var latestPlaybackState: SxSequencerPlaybackState = SxSequencerPlaybackState.NONE
    set(state) {
      field = state
      stateMachine.event = InstreamEvent.PlaybackStateChanged(state)
      // This runs after the event, so observers of playbackState see the state machine already
      // updated.
      playbackState = state.playbackState
    }

  internal val playbackStateObservable: Observable<PlaybackState> = Observable(PlaybackState.IDLE)

  @Suppress("MemberVisibilityCanBePrivate")
  internal var playbackState: PlaybackState by playbackStateObservable
    private set

  private val adSlotController: SxAdSlotController by lazy {
    koin.rootScope.get()
  }

  private val defScope: DefaultCoroutineScope by lazy {
    koin.rootScope.get()
  }

  private val mainScope: MainCoroutineScope by lazy {
    koin.rootScope.get()
  }

  /**
   * The slots are copied into a mutable list, so removals never alter the injected list.
   */
  private var adSlots: MutableList<SxSequencerAdSlot> = koin.rootScope.get<List<SxSequencerAdSlot>>().toMutableList()

  private val playerWrapper: IInstreamVideoPlayerWrapper by lazy {
    koin.rootScope.get()
  }

  internal val instreamPlayerDelegate: InstreamPlayerDelegate by lazy {
    koin.rootScope.get()
  }

  private val checkJobMutex: Mutex = Mutex()

  internal val checkJobCounterObservable: Observable<Int> = Observable(0)

  private var checkJobCounter: Int by checkJobCounterObservable

  private val position: Long
    get() = playerWrapper.position

  private val duration: Long
    get() = playerWrapper.duration

  internal val stateMachine: InstreamStateMachine by lazy {
    koin.rootScope.get()
  }

  internal var previousDuration = -1L

  internal var previousPosition = 0L

  internal var previousDataMutex = Mutex()

  private var checkJob: Job? = null

  internal var checkJobActive: Boolean
    get() = checkJob != null
    set(value) =
      defScope.launchEx(mutex = checkJobMutex) {
        if (value && !checkJobActive) {
          Log.i("enabling checkJob")
          // Create a new one
          checkJob = mainScope.launchEx(interval = Constants.SEQUENCER_CHECK_INTERVAL) {
            checkAdSlots()
            checkJobCounter++
          }
        } else if (!value && checkJobActive) {
          Log.i("disabling checkJob")
          // Kill the current one
          checkJob?.cancel()
          checkJob = null
        }
      }.asUnit()

  init {
    LogInitializer.invoke(koin.rootScope.get<Context>())

    // Player changes are forwarded through the setters, which also push events to the state
    // machine. A state the sequencer already holds is not sent again: the delegate's wrapper
    // mirrors the sequencer's own state, and an echoed END would end the content being loaded.
    playerWrapper.playWhenReadyControllable.control { playWhenReady = it }
    playerWrapper.playbackStateObservable.observe { if (it != playbackState) latestPlaybackState = it.sequencerPlaybackState }
  }

  fun release() {
    instreamPlayerDelegate.release()
    adSlotController.release()
  }

  private suspend fun checkAdSlots() {
    // Ad slots are ignored in every other state, for example while an ad is showing.
    if (stateMachine.state !in listOf(InstreamState.Initializing, InstreamState.ShowingContent)) return

    processPossibleContentVideoSeek()

    // Find an active ad slot
    adSlots.firstOrNull { it.position.match(position, duration) }?.let {
      // Remove from list
      adSlots.remove(it)

      stateMachine.event = InstreamEvent.RequestAdLoading(it)
      // Returning skips the content-loading request while an ad is being requested.
      return
    }

    // When no slot matched and the duration is still -1 during Initializing, content loading is
    // requested.
    if (stateMachine.state == InstreamState.Initializing && duration == -1L) stateMachine.event = InstreamEvent.RequestContentLoading
  }

  private suspend fun processPossibleContentVideoSeek() {
    previousDataMutex.withLock {
      // Returning here also releases previousDataMutex, so the previous values stay untouched
      // outside ShowingContent.
      if (stateMachine.state != InstreamState.ShowingContent) return

      // Seeks are only inferred while the duration is unchanged. The initial previousDuration of
      // -1 keeps the first content check from ever counting as a seek.
      if (duration == previousDuration) {
        val interval = Constants.SEQUENCER_CHECK_INTERVAL.millis
        val upperBound = previousPosition + interval * 2
        val currentPosition = position

        // A seek is assumed when playback moved backwards or jumped past two check intervals. With
        // an interval of 1 s and a previous position of 10 000 ms, any position below 10 000 or
        // above 12 000 counts as a seek.
        if (previousPosition > currentPosition || upperBound < currentPosition) {
          processSeekOfContentVideo()
        }
      }

      instreamPlayerDelegate.keepScreenOn = true

      previousDuration = duration
      previousPosition = position
    }
  }

  private suspend fun processSeekOfContentVideo() {
    val removed = arrayListOf<SxSequencerAdSlot>()

    // Get ads that are now inside the seek and remove them from the original adslot list.
    // Removing them prevents triggering the ads immediately after the seek
    adSlots.removeAll {
      val matched = it.position.match(position, duration)

      if (matched) {
        removed += it
        Log.d("removing $it after seek")
      }

      matched
    }

    Log.i("removed ${removed.size} ad slot(s) after seek")

    // The wrapper decides the final slot list from the remaining slots and the skipped ones.
    adSlots = playerWrapper.onContentVideoSought(adSlots, removed).toMutableList()
  }

  fun reportPlaybackException(error: Exception) {
    instreamPlayerDelegate.latestError = error
  }

  companion object :
    (IInstreamVideoPlayerWrapper, List<SxSequencerAdSlot>, SxConfiguration) -> SxSequencer,
    (SxInstreamPlayerDelegate, View, ViewGroup, List<SxSequencerAdSlot>, SxConfiguration) -> SxSequencer {
    /**
     * @param wrapper Interface which is used to communicate with the actual video player (exoplayer, mediaplayer, etc) used in the client.
     * @param adSlots List of preloaded SxAdSlots, which also specify on which point it should be played. Can not change after initialization.
     * @param config Config object
     */
    override operator fun invoke(
      wrapper: IInstreamVideoPlayerWrapper,
      adSlots: List<SxSequencerAdSlot>,
      config: SxConfiguration,
    ): SxSequencer = SxAdSlotController.create(InstreamParams(wrapper, config, adSlots)).let {
      it.koin.rootScope.get<SxSequencer>()
    }

    /**
     * @param playerDelegate Interface which is used to communicate with the actual video player (exoplayer, mediaplayer, etc) used in the client.
     * @param surfaceView SurfaceView where the player has attached.
     * @param overlayContainer ViewGroup which is used to contain the sequencer UI elements.
     * @param adSlots List of preloaded SxAdSlots, which also specify on which point it should be played. Can not change after initialization.
     * @param config Config object
     */
    override operator fun invoke(
      playerDelegate: SxInstreamPlayerDelegate,
      surfaceView: View,
      overlayContainer: ViewGroup,
      adSlots: List<SxSequencerAdSlot>,
      config: SxConfiguration,
    ): SxSequencer = SxAdSlotController.create(InstreamParams(playerDelegate, surfaceView, overlayContainer, config, adSlots)).let {
      it.koin.rootScope.get<SxSequencer>()
    }
  }
}

/**
 * IDLE and ERROR both map to NONE, so the sequencer state cannot tell an error from idle.
 */
internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
  get() = when (this) {
    PlaybackState.IDLE -> SxSequencerPlaybackState.NONE
    PlaybackState.BUFFERING -> SxSequencerPlaybackState.BUFFERING
    PlaybackState.PLAYING -> SxSequencerPlaybackState.PLAY
    PlaybackState.PAUSED -> SxSequencerPlaybackState.PAUSE
    PlaybackState.ENDED -> SxSequencerPlaybackState.END
    is PlaybackState.ERROR -> SxSequencerPlaybackState.NONE
  }

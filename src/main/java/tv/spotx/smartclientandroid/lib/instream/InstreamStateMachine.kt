/*
 * Runs instream ad and content playback as a state machine: each value set on `event` is handled
 * in its own coroutine, one at a time under eventMutex, and the handler checks the current `state`
 * to pick a transition, a player call or a follow-up event. Ad info events from eventTypeObserver
 * are turned into InstreamEvents by onEventTypeChanged. State changes go through onStateChanged,
 * which switches the time update dispatcher, the event requester and the sequencer check job and
 * reports play or pause to the facade. A handler that sets a follow-up event still holds the
 * mutex, so that event runs only after the handler returns. release() stops the ad info mapping
 * and releases the requester and dispatcher.
 */
package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.builder.withContextEx
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ClickThroughDialogIsActive
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingAdPaused
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingContent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingContentPaused
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.spotx.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.spotx.smartclientandroid.lib.utils.toUri
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

/**
 * Every dependency is resolved lazily through inject from the IKoinDi passed in, since the class
 * delegates IKoinDi to it.
 */
class InstreamStateMachine(di: IKoinDi) : IKoinDi by di, Releasable {
    internal val defScope by inject<DefaultCoroutineScope>()
    private val mainScope by inject<MainCoroutineScope>()
    private val instreamPlayerDelegate by inject<InstreamPlayerDelegate>()
    private val playerDelegate by inject<IInstreamVideoPlayerWrapper>()
    private val facadeImpl by inject<SmartCoreFacade>()
    private val timeUpdateDispatcher by inject<TimeUpdateDispatcher>()
    private val eventRequester by inject<EventRequester>()
    private val eventTypeObserver by inject<Observable<SxAdInfoEventType>>(TypeQualifier(SxAdInfoEventType::class))

    /**
     * Mirrors the last PlayWhenReadyChanged value; onPlaybackStateChanged reads it to drop
     * playback updates other than PLAY and PAUSE while playback is not wanted.
     */
    private var playWhenReady = false
    /**
     * Last accepted player state, starting at NONE; onAdFinishedPlayback and onError read it to
     * choose between ShowingContent, ShowingContentPaused and LoadingContent when going back to
     * content.
     */
    private val playbackStateObs = Observable<SxSequencerPlaybackState>(SxSequencerPlaybackState.NONE)
    private var playbackState by playbackStateObs
    /**
     * Starts from the sequencer's current value, and its change handler writes each new value back
     * to instreamPlayerDelegate.sequencer.checkJobActive.
     */
    private var checkJobActive by OnChanged2(instreamPlayerDelegate.sequencer.checkJobActive) {
        instreamPlayerDelegate.sequencer.checkJobActive = it
    }

    /**
     * Earlier states taken from stateObservable with nulls removed; it is emptied by hand after a
     * click-through dialog so the lastOrNull() check in onPlayWhenReadyChanged stops matching.
     */
    private var recentStates = listOf<InstreamState>()

    /**
     * True only while a click-through dialog is open and the last recorded state is
     * ShowingAdPaused, i.e. the dialog was opened over a paused ad.
     */
    private val isPaused: Boolean
        get() = state is ClickThroughDialogIsActive && recentStates.lastOrNull() == ShowingAdPaused

    private val isPlaying: Boolean
        get() = state == ShowingAd

    /**
     * recentStates is refreshed before onStateChanged runs, so isPaused and the history checks
     * there already include the state being left.
     */
    val stateObservable = Observable<InstreamState>(InstreamState.Inactive, storeRecentValues = true) {
        recentStates = previousValues.filterNotNull()
        onStateChanged(it, previousValue)
    }
    var state by stateObservable
        private set

    internal val eventMutex = Mutex()
    // Starts the event coroutines one at a time, in the order the events are set, so they queue
    // at the fair eventMutex in that order.
    internal val eventDispatcher = Dispatchers.Default.limitedParallelism(1)

    // Events are processed one after another, in the order they are set, on the default scope.
    val eventObservable = Observable<InstreamEvent?>(null) { newEvent ->
        val scope = this
        (defScope + eventDispatcher).launchEx {
            eventMutex.withLock {
                newEvent?.let { processEvent(scope, it) }
            }
        }
    }
    var event by eventObservable

    /**
     * Holds the unsubscribe function returned by observe; release() calls it to stop mapping ad
     * info events.
     */
    private var eventTypeUnObserve: (() -> Unit)? = eventTypeObserver.observe { onEventTypeChanged(it) }

    /**
     * Only three ad info event types lead to a state machine event; setting `event` queues it for
     * processing, and all other types are ignored.
     */
    internal fun onEventTypeChanged(eventType: SxAdInfoEventType) {
        when (eventType) {
            SxAdInfoEventType.ON_AD_TAG_PARSED -> event = InstreamEvent.AdTagParsed
            SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> event = InstreamEvent.AdFinishedPlayback
            SxAdInfoEventType.ON_AD_ERROR -> event = InstreamEvent.ErrorEvent
            else -> {}
        }
    }

    /**
     * Applies the side effects of a state change; the log line and the two getters read `state`,
     * which already holds the new value.
     */
    private fun onStateChanged(new: InstreamState, old: InstreamState?) {
        Log.i("setting state to $new (was $old) -> isPlaying=$isPlaying; isPaused=$isPaused")
        // Example: ShowingContent to ShowingAd switches the time updates and event requests on,
        // while ClickThroughDialogIsActive to ShowingAd leaves them off until
        // onPlayWhenReadyChanged or a negative dialog close switches them back on.
        val isAdActive = (new == ShowingAd && old !is ClickThroughDialogIsActive)
        timeUpdateDispatcher.active = isAdActive
        eventRequester.active = isAdActive
        val isInitializing = new == InstreamState.Initializing
        val isContentActive = new == ShowingContent
        // The sequencer check job runs only in Initializing and ShowingContent, so every other
        // state turns it off.
        checkJobActive = isInitializing || isContentActive
        // PLAYER_PLAY is reported when entering ShowingAd from anything but the dialog, and
        // PLAYER_PAUSE when the dialog opens over a paused ad; other changes send nothing.
        if (isPlaying && old !is ClickThroughDialogIsActive) {
            facadeImpl.eventType = SxEventType.PLAYER_PLAY
        } else if (isPaused) {
            facadeImpl.eventType = SxEventType.PLAYER_PAUSE
        }
    }

    /**
     * Dispatches one event to its handler; the scope gives the previously set event, used here
     * only for logging.
     */
    internal suspend fun processEvent(scope: IOnChangedScope<*, InstreamEvent?>, event: InstreamEvent) {
        Log.i("new sequencer event: $event; currentState=$state; prevEvent=${scope.previousValue}; playWhenReady=$playWhenReady")
        when (event) {
            is InstreamEvent.PlayWhenReadyChanged -> onPlayWhenReadyChanged(scope, event)
            is InstreamEvent.RequestAdLoading -> onRequestAdLoading(scope, event)
            is InstreamEvent.AdClipRequested -> onAdClipRequested(scope, event)
            is InstreamEvent.AdFinishedPlayback -> onAdFinishedPlayback(scope, event)
            is InstreamEvent.RequestContentLoading -> onRequestContentLoading(scope, event)
            is InstreamEvent.ContentFinishedPlayback -> onContentFinishedPlayback(scope, event)
            is InstreamEvent.PlaybackStateChanged -> onPlaybackStateChanged(scope, event)
            is InstreamEvent.ClickThroughDialogOpened -> onClickThroughDialogOpened(scope)
            is InstreamEvent.ClickThroughDialogClosed -> onClickThroughDialogClosed(event.isPositive)
            is InstreamEvent.ErrorEvent -> onError(scope, event)
            else -> logUnhandledEvent(scope, event)
        }
    }


    /**
     * playWhenReady is stored first, whatever the state, so a later playback update is judged
     * against the latest wish.
     */
    private suspend fun onPlayWhenReadyChanged(
            scope: IOnChangedScope<*, InstreamEvent?>,
            event: InstreamEvent.PlayWhenReadyChanged
    ) {
        playWhenReady = event.play
        when {
            // From Inactive only a play request has an effect: it starts Initializing, which turns
            // on the check job.
            state == InstreamState.Inactive -> {
                if (event.play) {
                    state = InstreamState.Initializing
                }
            }
            // While the dialog is open only a pause reaches the player; a play request is dropped
            // so the ad stays stopped behind the dialog.
            state is ClickThroughDialogIsActive -> {
                if (!event.play) {
                    playerDelegate.playWhenReady = false
                    Log.i("Only setting playback to false because ClickThroughDialog is active")
                } else {
                    Log.i("Ignoring event because ClickThroughDialog is active")
                }
            }
            // First play request after the dialog closed: it switches the requester and dispatcher
            // back on, which onStateChanged leaves off when returning from the dialog, and clears
            // the history so this branch is taken only once.
            recentStates.lastOrNull() is ClickThroughDialogIsActive -> {
                if (event.play) {
                    recentStates = emptyList()
                    eventRequester.active = true
                    timeUpdateDispatcher.active = true
                }
                withContextEx(Dispatchers.Main) {
                    playerDelegate.playWhenReady = event.play
                }
            }
            else -> {
                withContextEx(Dispatchers.Main) {
                    playerDelegate.playWhenReady = event.play
                }
            }
        }
    }

    /**
     * An ad tag is loaded only from Initializing or a content state; the call runs on the main
     * thread, and the optional opener, closer and bumper are passed as null when absent.
     */
    private suspend fun onRequestAdLoading(
            scope: IOnChangedScope<*, InstreamEvent?>,
            event: InstreamEvent.RequestAdLoading
    ) {
        when (state) {
            InstreamState.Initializing, ShowingContent, ShowingContentPaused -> {
                withContextEx(Dispatchers.Main) {
                    facadeImpl.loadAd(
                            event.adSlot.adTag.toUri(),
                            true,
                            event.adSlot.opener?.toUri(),
                            event.adSlot.closer?.toUri(),
                            event.adSlot.bumper?.toUri()
                    )
                }
                // The state moves to ProcessAdTag only after loadAd has returned on the main
                // thread.
                state = InstreamState.ProcessAdTag
            }
            else -> logUnhandledEvent(scope, event)
        }
    }


    /**
     * An ad clip request moves to LoadingAd both after the tag has been processed and while an ad
     * is showing.
     */
    private fun onAdClipRequested(scope: IOnChangedScope<*, InstreamEvent?>, event: InstreamEvent.AdClipRequested) {
        when (state) {
            InstreamState.ProcessAdTag, ShowingAd -> state = InstreamState.LoadingAd
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Ends an ad slot: from an ad or loading state it only queues RequestContentLoading, which
     * handles those states.
     */
    private fun onAdFinishedPlayback(scope: IOnChangedScope<*, InstreamEvent?>, event: InstreamEvent) {
        when (state) {
            ShowingAd, ShowingAdPaused, InstreamState.LoadingAd -> this.event = InstreamEvent.RequestContentLoading
            // If content was shown before the failure, playback returns to content using the last
            // player state, e.g. PAUSE gives ShowingContentPaused; otherwise ShowingAd is set so
            // the queued RequestContentLoading is accepted.
            InstreamState.AdLoadingFailed -> {
                if (recentStates.contains(ShowingContent)) {
                    state = when (playbackState) {
                        SxSequencerPlaybackState.PLAY -> ShowingContent
                        else -> ShowingContentPaused
                    }
                } else {
                    state = ShowingAd
                    this.event = InstreamEvent.RequestContentLoading
                }
            }
            // The slot completed while the tag was still being processed, so it is treated as a
            // failed ad load and content is requested.
            InstreamState.ProcessAdTag -> {
                state = InstreamState.AdLoadingFailed
                this.event = InstreamEvent.RequestContentLoading
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * The main-thread launch is joined, so LoadingContent is set only after loadContent,
     * playWhenReady and onContentRequested have run, and later events wait meanwhile.
     */
    private suspend fun onRequestContentLoading(
            scope: IOnChangedScope<*, InstreamEvent?>,
            event: InstreamEvent
    ) {
        when (state) {
            InstreamState.Initializing, ShowingAd, ShowingAdPaused, InstreamState.LoadingAd, InstreamState.LoadingContent,
            InstreamState.AdLoadingFailed -> {
                mainScope.launchEx {
                    playerDelegate.loadContent()
                    playerDelegate.playWhenReady = true
                    instreamPlayerDelegate.onContentRequested()
                }.join()
                state = InstreamState.LoadingContent
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    private fun onPlaybackStateChanged(
            scope: IOnChangedScope<*, InstreamEvent?>,
            event: InstreamEvent.PlaybackStateChanged
    ) {
        // Example: with playWhenReady false, a BUFFERING update only tells the player to stay
        // stopped and returns before playbackState is stored; PLAY and PAUSE still go through.
        if (!playWhenReady && event.type !in listOf(SxSequencerPlaybackState.PAUSE, SxSequencerPlaybackState.PLAY)) {
            Log.e("onPlaybackStateChanged() event: $event; playWhenReady: $playWhenReady")
            mainScope.launchEx {
                playerDelegate.playWhenReady = false
            }
            return
        }

        // Stored before the state switch so the restore paths in onAdFinishedPlayback and onError
        // see the newest player state.
        playbackState = event.type
        instreamPlayerDelegate.isBuffering = event.type == SxSequencerPlaybackState.BUFFERING

        when (state) {
            InstreamState.ProcessAdTag -> {
                when (event.type) {
                    // An END while the ad tag is processed is ignored without a log; every other
                    // type is logged as unsuitable.
                    SxSequencerPlaybackState.END -> {
                    }
                    else -> logUnhandledEvent(scope, event)
                }
            }
            InstreamState.LoadingContent -> {
                when (event.type) {
                    SxSequencerPlaybackState.PLAY -> state = ShowingContent
                    // Content loaded paused: the state follows, but the player is asked to play
                    // again so content starts on its own.
                    SxSequencerPlaybackState.PAUSE -> {
                        state = ShowingContentPaused
                        playerDelegate.playWhenReady = true
                    }
                    SxSequencerPlaybackState.END -> this.event = InstreamEvent.ContentFinishedPlayback
                    else -> {}
                }
            }
            ShowingContent -> {
                when (event.type) {
                    SxSequencerPlaybackState.PAUSE -> state = ShowingContentPaused
                    SxSequencerPlaybackState.END -> this.event = InstreamEvent.ContentFinishedPlayback
                    else -> {}
                }
            }
            ShowingContentPaused -> {
                when (event.type) {
                    // Paused content that reports NONE or BUFFERING is asked to play again; a
                    // further PAUSE falls to the else branch and is only logged.
                    SxSequencerPlaybackState.NONE, SxSequencerPlaybackState.BUFFERING -> playerDelegate.playWhenReady = true
                    SxSequencerPlaybackState.PLAY -> state = ShowingContent
                    SxSequencerPlaybackState.END -> this.event = InstreamEvent.ContentFinishedPlayback
                    else -> logUnhandledEvent(scope, event)
                }
            }
            InstreamState.LoadingAd -> {
                when (event.type) {
                    SxSequencerPlaybackState.NONE, SxSequencerPlaybackState.BUFFERING -> {
                    }
                    SxSequencerPlaybackState.PLAY -> {
                        // The first PLAY or PAUSE after LoadingAd decides whether the ad counts as
                        // showing or paused, and is reported through instreamPlayerDelegate.
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                        state = ShowingAd
                    }
                    SxSequencerPlaybackState.PAUSE -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                        state = ShowingAdPaused
                    }
                    else -> logUnhandledEvent(scope, event)
                }
            }
            // END only reports ENDED and keeps the state; the move to content is left to
            // AdFinishedPlayback.
            InstreamState.AdLoadingFailed, ShowingAd -> {
                when (event.type) {
                    SxSequencerPlaybackState.PLAY -> instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                    SxSequencerPlaybackState.PAUSE -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PAUSE
                        state = ShowingAdPaused
                    }
                    SxSequencerPlaybackState.END -> instreamPlayerDelegate.eventType = SxEventType.ENDED
                    else -> {}
                }
            }
            // A paused ad goes back to ShowingAd on PLAY; NONE and BUFFERING change nothing.
            ShowingAdPaused -> {
                when (event.type) {
                    SxSequencerPlaybackState.NONE, SxSequencerPlaybackState.BUFFERING -> {
                    }
                    SxSequencerPlaybackState.PLAY -> {
                        instreamPlayerDelegate.eventType = SxEventType.PLAYER_PLAY
                        state = ShowingAd
                    }
                    else -> logUnhandledEvent(scope, event)
                }
            }
            is ClickThroughDialogIsActive -> {
                // While the dialog is open only a mapped PAUSED playback state is reported; the
                // state never changes here.
                if (event.type.playbackState == PlaybackState.PAUSED) {
                    facadeImpl.eventType = SxEventType.PLAYER_PAUSE
                    Log.i("Only sending PAUSE event because ClickThroughDialog is active")
                } else {
                    Log.i("Ignoring event because ClickThroughDialog is active")
                }
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Inactive is set before the player is told, so a later play request can start a new sequence
     * through Initializing; the main-thread work is joined before the handler returns.
     */
    private suspend fun onContentFinishedPlayback(
            scope: IOnChangedScope<*, InstreamEvent?>,
            event: InstreamEvent
    ) {
        when (state) {
            InstreamState.ProcessAdTag, InstreamState.LoadingContent, ShowingContent, ShowingContentPaused -> {
                state = InstreamState.Inactive
                mainScope.launchEx {
                    Log.i("sequence finished")
                    playerDelegate.sequenceFinished()
                    instreamPlayerDelegate.keepScreenOn = false
                }.join()

            }
            else -> logUnhandledEvent(scope, event)
        }

    }

    /**
     * Wraps the current state so closing the dialog can restore it; opening it twice nests the
     * wrapper, and each close removes one level.
     */
    private fun onClickThroughDialogOpened(scope: IOnChangedScope<*, InstreamEvent?>) {
        playerDelegate.playWhenReady = false
        state = ClickThroughDialogIsActive(state)
    }

    private fun onClickThroughDialogClosed(positiveResult: Boolean) {
        // If no dialog is open, the state is assigned its current value.
        state = (state as? ClickThroughDialogIsActive)?.prevState ?: state
        // Only a negative close switches the requester and dispatcher back on and clears the
        // history; after a positive close they stay off until a play request arrives.
        if (!positiveResult) {
            recentStates = emptyList()
            eventRequester.active = true
            timeUpdateDispatcher.active = true
        }
    }

    /**
     * Errors are handled only while the ad tag is processed; in every other state they are just
     * logged.
     */
    private fun onError(scope: IOnChangedScope<*, InstreamEvent?>, event: InstreamEvent.ErrorEvent) {
        when (state) {
            InstreamState.ProcessAdTag -> {
                // Any state change below goes through onStateChanged, which sets checkJobActive
                // again from the new state.
                checkJobActive = true
                val contentLoaded = recentStates.contains(ShowingContent)
                if (contentLoaded) {
                    state = when (playbackState) {
                        SxSequencerPlaybackState.PLAY -> ShowingContent
                        SxSequencerPlaybackState.PAUSE -> ShowingContentPaused
                        // Content had already ended: the state stays ProcessAdTag, which
                        // onContentFinishedPlayback accepts, and it is queued to finish the
                        // sequence.
                        SxSequencerPlaybackState.END -> {
                            this.event = InstreamEvent.ContentFinishedPlayback
                            state
                        }
                        else -> InstreamState.LoadingContent
                    }
                } else {
                    // No content was shown yet, so the ad counts as failed and content loading is
                    // queued like a normal slot end.
                    state = InstreamState.AdLoadingFailed
                    this.event = InstreamEvent.RequestContentLoading
                }
            }
            else -> logUnhandledEvent(scope, event)
        }
    }

    /**
     * Unsuitable events are dropped after a warning; the scope argument is not read.
     */
    private fun logUnhandledEvent(scope: IOnChangedScope<*, InstreamEvent?>, value: InstreamEvent) {
        Log.w("Event ($value) not suitable for current state ($state)")
    }

    /**
     * Stops ad info events from becoming state machine events, then releases the two helpers this
     * class switches on and off.
     */
    override fun release() {
        eventTypeUnObserve?.invoke()
        eventRequester.release()
        timeUpdateDispatcher.release()
    }
}

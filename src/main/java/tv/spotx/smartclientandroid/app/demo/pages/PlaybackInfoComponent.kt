/*
 * Shows a debug panel of playback, ad and scheduler state. When the view is created, each injected
 * observable is subscribed, and every change launches a coroutine on mainScope that writes
 * formatted text into a TextView or configures a JobStateIndicator. Sources that only exist for
 * one use case are resolved from the container for that use case; otherwise they are replaced by
 * local observables with fixed values, and the matching views are hidden. onViewCreated must run
 * before any update, because the updates read the lateinit view. release calls the stored
 * subscription functions and then cancels the scope.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.observable.IObservable
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDiCounter
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.toGone
import tv.spotx.smartclientandroid.lib.utils.toVisible
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Delegates IKoinDi to the given di, so every inject and get in this class resolves from that
 * container.
 */
class PlaybackInfoComponent(di: IKoinDi) : IKoinDi by di, Releasable {
    internal val mainScope: MainCoroutineScope by inject()
    private val useCase: SxAdUseCase by inject()
    internal val videoPosition: Observable<Long> by inject(named("position"))
    internal val videoDuration: Observable<Long> by inject(named("duration"))
    private val videoPositionToCore: Observable<Float> by inject(named("positionToCore"))
    private val videoDurationToCore: Observable<Float> by inject(named("durationToCore"))
    private val videoPositionFromCore: Observable<Double> by inject(named("positionFromCore"))
    private val videoDurationFromCore: Observable<Double> by inject(named("durationFromCore"))
    private val volumeToCore: Observable<Float> by inject(named("volumeToCore"))
    private val muteToCore: Observable<Boolean> by inject(named("muteToCore"))
    private val videoPlayerEvents: Observable<SxVideoPlayerEvent> by inject(TypeQualifier(SxVideoPlayerEvent::class))
    private val publicAds: Observable<SxPublicAd> by inject(TypeQualifier(SxPublicAd::class))
    private val eventTypes: Observable<SxEventType> by inject(TypeQualifier(SxEventType::class))
    /**
     * Only OUTSTREAM takes the state from the container. Any other use case gets a local
     * observable fixed at INACTIVE, so the subscription in onViewCreated still has a source.
     */
    private val debugVisibilityObserverStates: IObservable<VisibilityObserverState> by lazy {
        when (useCase) {
            SxAdUseCase.OUTSTREAM -> get(TypeQualifier(VisibilityObserverState::class))
            else -> Observable(VisibilityObserverState.INACTIVE)
        }
    }

    private val timeUpdateCounter: Observable<Int> by inject(named("TimeUpdateCounter"))

    private val eventRequesterCounter: Observable<Int> by inject(named("EventRequesterCounter"))

    /**
     * Only INSTREAM resolves the real counter. Other use cases get a local Observable(0), and
     * check_job_state is hidden for them in onViewCreated.
     */
    private val checkJobCounter: Observable<Int> by lazy {
        when (useCase) {
            SxAdUseCase.INSTREAM -> get(named("CheckJobCounter"))
            else -> Observable(0)
        }
    }

    /**
     * Same pattern as the counter above: a real sequencer state for INSTREAM, otherwise a local
     * observable fixed at Inactive.
     */
    private val debugSequencerState: Observable<InstreamState> by lazy {
        when (useCase) {
            SxAdUseCase.INSTREAM -> get(TypeQualifier(InstreamState::class))
            else -> Observable(InstreamState.Inactive)
        }
    }

    /**
     * For non-instream use cases the local observable starts at null, which is why the type is
     * nullable.
     */
    private val debugSequenceEvent: Observable<InstreamEvent?> by lazy {
        when (useCase) {
            SxAdUseCase.INSTREAM -> get(TypeQualifier(InstreamEvent::class))
            else -> Observable(null)
        }
    }

    private val trackerRecorder: TrackerRecorder by inject()

    private lateinit var view: View
    /**
     * Holds the functions returned by each observe call and by KoinDiCounter.update. It stays null
     * until onViewCreated runs, and release invokes every entry.
     */
    private var jobs: List<() -> Unit>? = null
    /**
     * Holds the last sequencer state written to the view, so the text can show the previous state
     * next to the current one.
     */
    private var prevState: InstreamState? = null

    /**
     * Inside apply, this is the given view, so findViewById and context in the lambdas below refer
     * to it. asUnit makes the function return Unit instead of the view.
     */
    fun onViewCreated(view: View) = view.apply {
        this@PlaybackInfoComponent.view = view

        // The visibility indicator is shown for every use case except INSTREAM. The three
        // instream-only views below are handled the opposite way.
        view.findViewById<JobStateIndicator>(R.id.visibility_indicator).run {
            when (useCase) {
                SxAdUseCase.INSTREAM -> toGone()
                else -> toVisible()
            }
        }

        view.findViewById<JobStateIndicator>(R.id.check_job_state).run {
            when (useCase) {
                SxAdUseCase.INSTREAM -> toVisible()
                else -> toGone()
            }
        }

        view.findViewById<TextView>(R.id.sequencer_state).run {
            when (useCase) {
                SxAdUseCase.INSTREAM -> toVisible()
                else -> toGone()
            }
        }

        view.findViewById<TextView>(R.id.sequencer_event).run {
            when (useCase) {
                SxAdUseCase.INSTREAM -> toVisible()
                else -> toGone()
            }
        }

        // Each callback only launches work on mainScope, so subscribers never touch views
        // directly. Position and duration observers each pass the current value of the other
        // observable, so both numbers are always shown together.
        jobs = listOf(
            videoPosition.observe { position -> updateVideoTimes(position, videoDuration.value) },
            videoDuration.observe { duration -> updateVideoTimes(videoPosition.value, duration) },
            videoPositionToCore.observe { updateVideoTimesCore() },
            videoPositionFromCore.observe { updateVideoTimesCore() },
            volumeToCore.observe { updateVolumeAndMute() },
            muteToCore.observe { updateVolumeAndMute() },
            videoPlayerEvents.observe { event -> updateVideoState(event.playbackState) },
            publicAds.observe { ad -> updateAdData(ad) },
            eventTypes.observe { type -> updateEventData(type) },

            debugVisibilityObserverStates.observe { state -> updateVisibilityObserverState(state) }, //outstream only
            timeUpdateCounter.observe { count -> updateTimeUpdateIndicator(count) },
            eventRequesterCounter.observe { count -> updateEventRequesterState(count) },
            checkJobCounter.observe { count -> updateCheckJobStateIndicator(count) }, //instream only
            debugSequencerState.observe { state -> updateSequencerState(state) }, //instream only
            debugSequenceEvent.observe { event -> updateSequencerEvent(event) }, //instream only

            trackerRecorder.tagObservable.observe { tags ->
                mainScope.launch {
                    findViewById<TextView>(R.id.tracker_state).text = context.getString(R.string.tracker_label, tags)
                }
            },

            KoinDiCounter.update { out, ins ->
                mainScope.launch {
                    findViewById<TextView>(R.id.koin_di_counter).text =
                        context.getString(R.string.debug_di_output, out, ins)
                }
            }
        )
    }.asUnit()

    /**
     * Converts milliseconds to seconds and clamps both values. For example, position -500 becomes
     * -0.5 and is clamped to 0. Duration -5000 becomes -5 and is clamped to -1, while 90500 shows
     * as 90.5.
     */
    internal fun updateVideoTimes(position: Long, duration: Long) = mainScope.launch {
        view.findViewById<TextView>(R.id.exo_times).text = view.context.getString(
            R.string.exo_times_label,
            (position / 1000f).coerceAtLeast(0f),
            (duration / 1000f).coerceAtLeast(-1f)
        )
    }.asUnit()

    /**
     * Reads all four values when it runs. Only the position observables trigger it, so a new
     * duration appears with the next position change.
     */
    internal fun updateVideoTimesCore() = mainScope.launch {
        view.findViewById<TextView>(R.id.core_times).text = view.context.getString(
            R.string.core_times_label,
            videoPositionToCore.value,
            videoDurationToCore.value,
            videoPositionFromCore.value,
            videoDurationFromCore.value
        )
    }.asUnit()

    internal fun updateVolumeAndMute() = mainScope.launch {
        view.findViewById<TextView>(R.id.volume).text = view.context.getString(
            R.string.volume_label,
            volumeToCore.value,
            muteToCore.value
        )
    }.asUnit()

    private fun updateVideoState(state: PlaybackState) = mainScope.launch {
        view.findViewById<TextView>(R.id.exo_state).text = view.context.getString(R.string.exo_state_label, state.name)
    }.asUnit()

    /**
     * The text changes only when both the header and its type are non-null. Otherwise the previous
     * text stays on screen.
     */
    private fun updateAdData(ad: SxPublicAd) = mainScope.launch {
        view.context?.apply {
            ad.info.header?.type?.let {
                view.findViewById<TextView>(R.id.latest_event_type_from_core).text = getString(R.string.event_type_label, it)
            }
        }
    }.asUnit()

    private fun updateEventData(eventType: SxEventType?) = mainScope.launch {
        // A null type still gets through and is shown by its null name.
        view.findViewById<TextView>(R.id.latest_event_to_core).text = view.context.getString(R.string.event_label, eventType?.name)
    }.asUnit()

    /**
     * Maps each visibility state to an indicator state: VISIBLE to POSITIVE, INVISIBLE to ACTIVE,
     * and INACTIVE to INACTIVE. Unlike the counter indicators, it passes STATIC_VISIBLE instead of
     * a duration.
     */
    internal fun updateVisibilityObserverState(state: VisibilityObserverState) = mainScope.launch {
        view.findViewById<JobStateIndicator>(R.id.visibility_indicator).configureJobState(
            "V: $state",
            JobStateIndicator.STATIC_VISIBLE,
            mainScope,
            when (state) {
                VisibilityObserverState.VISIBLE -> JobStateIndicator.Companion.State.POSITIVE
                VisibilityObserverState.INVISIBLE -> JobStateIndicator.Companion.State.ACTIVE
                VisibilityObserverState.INACTIVE -> JobStateIndicator.Companion.State.INACTIVE
            }
        )
    }.asUnit()

    internal fun updateTimeUpdateIndicator(count: Int) = mainScope.launch {
        // Resolves the interval on every update and passes three times its value. For example, an
        // interval of 1 second becomes 3 seconds.
        val interval: IDurationEx = get(named("TIME_UPDATE_INTERVAL"))
        view.findViewById<JobStateIndicator>(R.id.time_update_send).configureJobState(
            "T: $count",
            interval * 3,
            mainScope
        )
    }.asUnit()

    internal fun updateEventRequesterState(count: Int) = mainScope.launch {
        // Uses the same threefold scaling as the time-update indicator, based on the event
        // requester's own interval.
        val interval: IDurationEx = get(named("EVENT_REQUESTER_INTERVAL"))
        view.findViewById<JobStateIndicator>(R.id.event_requester_state).configureJobState(
            "E: $count",
            interval * 3,
            mainScope
        )
    }.asUnit()

    internal fun updateCheckJobStateIndicator(count: Int) = mainScope.launch {
        // Unlike the two indicators above, this one passes the sequencer check interval unscaled.
        val interval: IDurationEx = get(named("SEQUENCER_CHECK_INTERVAL"))
        view.findViewById<JobStateIndicator>(R.id.check_job_state).configureJobState(
            "C: $count",
            interval,
            mainScope
        )
    }.asUnit()

    /**
     * On the first update prevState is null, so an empty string is shown as the previous state.
     * prevState is assigned after the text is written, so the next update shows this state as its
     * previous one.
     */
    internal fun updateSequencerState(state: InstreamState) = mainScope.launch {
        view.findViewById<TextView>(R.id.sequencer_state).text = view.context.getString(
            R.string.sequencer_state_output,
            prevState?:"", state
        )
        prevState = state
    }.asUnit()

    internal fun updateSequencerEvent(event: InstreamEvent?) = mainScope.launch {
        view.findViewById<TextView>(R.id.sequencer_event).text = view.context.getString(
            R.string.sequencer_event_output,
            event
        )
    }.asUnit()

    /**
     * If onViewCreated never ran, jobs is null and only the scope is cancelled. After cancel,
     * update calls launch nothing.
     */
    override fun release() {
        jobs?.forEach { it() }
        mainScope.cancel()
    }
}

/*
 * Drives an Android ProgressBar that shows playback progress across the commercials of an ad slot.
 * The constructor subscribes to the ad-info and player-position observables. Each notification
 * runs updateProgress, which turns the player position, the stored per-commercial durations and
 * the core's total duration into a fraction and passes it to setProgress. create builds and
 * attaches the bar and links the controller to it through the view tag, and release unsubscribes.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.isVisible

@Suppress("LocalVariableName")
class ProgressBarController(
    val progressBar: ProgressBar,
    koinDi: IKoinDi
) : IKoinDi by koinDi, Releasable {

    companion object {
        /**
         * Returns the ProgressBar, not the controller. The controller lives in the bar's tag and
         * is reached through the controller extension, so that tag must not be overwritten.
         */
        fun create(layout: ViewGroup, koinDi: IKoinDi) = ProgressBarController(
            ProgressBar(
                ContextThemeWrapper(
                    layout.context,
                    koinDi.getKoin().get<SxConfiguration>().progressBarStyle
                ),
                null,
                0
            ).apply {
                id = View.generateViewId()
                layout.addView(this)
            },
            koinDi
        ).apply { progressBar.tag = this }.progressBar
    }

    private val mainScope: MainCoroutineScope by inject()

    /**
     * Kept as an observable, and not only as a delegated value, because the updater subscribes to
     * it; adInfoObservable is kept for the same reason.
     */
    private val positionFromPlayerObservable: Observable<Long> = get(named("position"))
    private val positionFromPlayer: Long by positionFromPlayerObservable
    private val durationFromPlayer: Long by get<Observable<Long>>(named("duration"))
    private val durationFromCore by get<Observable<Double>>(named("durationFromCore"))
    private val positionFromCore by get<Observable<Double>>(named("positionFromCore"))
    private val publicAdSlot: SxPublicAdSlot by get<Observable<SxPublicAdSlot>>(TypeQualifier(SxPublicAdSlot::class))
    private val adInfoObservable: Observable<SxAdInfo> = get(TypeQualifier(SxAdInfo::class))
    private val adInfo: SxAdInfo by adInfoObservable

    /**
     * Player duration of each commercial, keyed by its index in the slot, and cleared on every
     * reset.
     */
    private val durations = hashMapOf<Int, Long>()

    private var progress = 0.0

    /**
     * Lets setProgress accept one value that is not larger than the last, so that a reset can move
     * the bar back to zero.
     */
    private var progressReset = false

    /**
     * Example: durations {0: 15000, 1: 30000, 2: 20000} with currentCommercialId 2 gives 45000.
     */
    private val pastDuration: Long
        get() = durations.filter { it.key < currentCommercialId }.values.sum()

    /**
     * True while either subscription is held. Setting it subscribes or unsubscribes both
     * observers, and setting the value it already has does nothing.
     */
    private var progressUpdaterActive: Boolean
        get() {
            return positionFromPlayerUnObserve != null || adInfoUnObserve != null
        }
        set(value) {
            if (value && !progressUpdaterActive) {
                adInfoUnObserve = adInfoObservable.observe {
                    updateProgress()
                }
                positionFromPlayerUnObserve = positionFromPlayerObservable.observe {
                    updateProgress()
                }
            } else if (!value && progressUpdaterActive) {
                adInfoUnObserve?.invoke()
                adInfoUnObserve = null
                positionFromPlayerUnObserve?.invoke()
                positionFromPlayerUnObserve = null
            }
        }

    private var adInfoUnObserve: (() -> Unit)? = null
    private var positionFromPlayerUnObserve: (() -> Unit)? = null
    private var previousPositionFromCore: Double = -1.0
    private var currentCommercialId = -1

    init {
        progressUpdaterActive = true
    }

    /**
     * Only commercial ad-info variants with a current commercial are handled, and other updates
     * leave the bar unchanged. With the debug setting on, core position over core duration is used
     * instead.
     */
    private fun updateProgress() {
        if (IDebugSettings.debugSettings?.useCoreAsProgressSource == true) {
            setProgress(positionFromCore / durationFromCore)
        } else {
            publicAdSlot.currentCommercial?.let { currentCommercial ->
                if (adInfo.variant.isCommercial()) {
                    // start over when the core position jumps back, an earlier commercial plays or the slot completes
                    if (positionFromCore < previousPositionFromCore || currentCommercial < currentCommercialId || adInfo.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE) {
                        Log.d("key reset (${currentCommercial} < ${currentCommercialId}")
                        durations.clear()
                        progressReset = true
                        setProgress(0.0)
                    }
                    val duration = durationFromPlayer
                    // Nothing is recorded or drawn until the player reports a positive duration,
                    // so the first positive duration seen for a commercial is the one kept.
                    if (duration > 0) {
                        previousPositionFromCore = positionFromCore
                        if (!durations.containsKey(currentCommercial)) {
                            Log.v("new key $currentCommercial")
                            durations[currentCommercial] = duration
                            currentCommercialId = currentCommercial
                        }
                        // Worked example: past 15000, player position 10000 and core duration 50
                        // give 25000 / 1000 / 50 = 0.5.
                        setProgress((pastDuration + positionFromPlayer).toDouble() / 1000 / durationFromCore)
                    }
                }
            }
        }
    }

    private fun getProgress() = progressBar.progress.toDouble() / progressBar.max.toDouble()

    private fun setProgress(value: Double) {
        // Progress only moves forward, so an equal or smaller value is ignored unless a reset is
        // pending. With max 100 and value 0.5 the bar shows 50.
        if ((value > progress) || progressReset) {
            progressBar.progress = (progressBar.max.toDouble() * value).toInt()
            progress = value
            progressReset = false
        }
    }

    var progressVisible: Boolean
        get() = progressBar.isVisible
        set(value) {
            mainScope.launchEx { progressBar.isVisible = value }.asUnit()
        }

    override fun release() {
        progressUpdaterActive = false
    }
}

/**
 * Valid only for bars made by create, whose tag holds the controller; any other tag makes the cast
 * throw.
 */
val ProgressBar.controller: ProgressBarController
    get() = this.tag as ProgressBarController

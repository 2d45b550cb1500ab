/*
 * Runs an in-stream ad slot on top of the shared ad-slot base class. Loading first posts an
 * AdClipRequested event to the sequencer's state machine, then hands the URL to the player
 * wrapper. Once the tag has loaded, ad-info updates are observed; each update switches overlay
 * parts, starts OMID when verification is detected, and decides when the slot ends. Requesting
 * content cancels that subscription and restores the overlay and volume for content playback.
 */
package tv.spotx.smartclientandroid.lib.instream

import android.content.Context
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.toUri
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper

class InstreamPlayerDelegate(koinDi: IKoinDi) :
    SxAdSlotDelegate(koinDi) {

    internal val sequencer: SxSequencer by inject()

    override val playerWrapper: IInstreamVideoPlayerWrapper by inject()

    private val adInfoObserver: Observable<SxAdInfo> by inject(TypeQualifier(SxAdInfo::class))

    /**
     * Cancels the ad-info subscription made in onAdTagLoaded, so later ad-info updates no longer
     * touch the overlay.
     */
    internal fun onContentRequested() {
        adInfoUnObserve()
        adOverlayContainer.isVisible = false
        mediaVolumeController.mute = false
    }

    override suspend fun applyLayoutConfiguration(
        context: Context,
        configuration: SxLayoutConfiguration
    ) {
        playerWrapper.applyLayoutConfiguration(configuration)
        // The overlay container is initialized only after the player wrapper has taken the new
        // layout.
        initializeOverlayContainer()
    }

    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        super.onAdTagLoaded(usesAutoPlay)

        Log.i("autoPlay=$usesAutoPlay")

        // The returned unsubscribe handle is stored so onContentRequested can stop these
        // callbacks.
        adInfoUnObserve = adInfoObserver.observe {
            onNewEvent(it)
        }

        if (usesAutoPlay) {
            // With auto-play the ad slot is started right after the tag has loaded
            mainScope.launchEx {
                facade.startAdSlot()
            }
        }
    }

    override suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
        // The state machine records the clip request before the base load and the player load run.
        sequencer.stateMachine.event = (
            InstreamEvent.AdClipRequested(
                url,
                autoPlay,
                disableSeeking
            )
        )

        super.load(url, autoPlay, disableSeeking)
        playerWrapper.loadAd(url.toUri())
    }

    override fun onAdSlotComplete() {
        super.onAdSlotComplete()
        adOverlayContainer.isVisible = false
    }

    /**
     * asUnit discards the player's seek result, so this override returns Unit.
     */
    override suspend fun seek(offset: Long) = playerWrapper.seek(offset).asUnit()

    private fun IOnChangedScope<Any?, SxAdInfo>.onNewEvent(value: SxAdInfo) {

        Log.i("adInfo=$value")

        // The progress bar is shown only for variants listed in config.variantsWithProgress.
        adOverlayContainer.progressVisible = config.variantsWithProgress.contains(value.variant)

        when (value.header?.type) {
            SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED -> {
                val surface = surfaceView
                val container = overlayContainer
                if (surface != null && container != null) {
                    mainScope.launchEx {
                        omidInitialize(facade, surface, container, config, mainScope)
                    }
                }
            }

            SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> {
                // Completion is acted on only if playback ended, the ad was skipped, or the update
                // just before was ON_AD_TAG_PARSED. For example, a completion that arrives before
                // ENDED without a skip is ignored here and is finished later by the ON_AD_SKIPPED
                // branch.
                if (lastNonTimeUpdateEventType == SxEventType.ENDED || wasSkipped || previousValue?.header?.type == SxAdInfoEventType.ON_AD_TAG_PARSED) {
                    onAdSlotComplete()
                }
            }

            SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE -> {
                adOverlayContainer.skipVisible = true
            }

            SxAdInfoEventType.ON_AD_SKIPPED -> {
                adOverlayContainer.skipVisible = false
                wasSkipped = true

                // Covers the opposite order: if a slot completion was seen earlier and deferred,
                // the skip now completes the slot.
                if (previousValues.any { it?.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE }) {
                    onAdSlotComplete()
                }
            }

            SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> {
                adOverlayContainer.skipVisible = false
            }

            else -> Unit
        }

        // Every ad-info type reaches OMID, including types that no branch above handles.
        omidNewEvent(value.header?.type)
    }
}

/*
 * Connects an outstream video ad slot to a state machine. Player, visibility, public-ad, variant,
 * ad-info and tap callbacks each become a ConditionElement.ComboElement event, carrying its data
 * where there is any, and go to fireAndForget, so the machine decides what follows.
 * initializePlayer registers the observers on the main thread and stores their unsubscribe lambdas
 * in fields. release calls those lambdas and switches off the helpers. Methods such as skipAd,
 * repeatAd and showClickThroughDialog carry out the side effects the machine asks for.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.builder.withContextEx
import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.statemachine.ConditionElement
import de.galrovan.utils.statemachine.IMachineExHolder
import de.galrovan.utils.statemachine.combo
import kotlinx.coroutines.Dispatchers
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxVariant
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserver
import tv.spotx.smartclientandroid.lib.smartcorefacade.ClickThroughDialog
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.spotx.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.BrowserHelper
import tv.spotx.smartclientandroid.lib.utils.toGone
import tv.spotx.smartclientandroid.lib.utils.toUri
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

abstract class BaseOutstreamStateMachine(koinDi: KoinDi) :
    SxAdSlotDelegate(koinDi), Releasable, IMachineExHolder,
    IOutstreamStateMachineFlags by OutstreamStateMachineFlags() {

    /**
     * The player, view, browser helper and dispatchers are resolved lazily from Koin on first
     * access.
     */
    internal override val playerWrapper: IVideoPlayerWrapper by inject()
    private val context: Context by inject()
    internal val playerView: PlayerView by inject()

    /**
     * The no-op default lets release run safely even if initializePlayer never did.
     */
    protected var playbackStateUnObserve: () -> Unit = {}
    private val browserHelper: BrowserHelper by inject()
    internal val eventRequester: EventRequester by inject()
    internal val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
    internal val visibilityObserver: VisibilityObserver by inject()
    /**
     * This is nullable, unlike the other unsubscribe fields, so release invokes it with ?.invoke.
     */
    protected var visibilityUnObserve: (() -> Unit)? = null

    /**
     * The variant starts as UNKNOWN, and each assignment through variant fires ON_VARIANT_CHANGED
     * with the new value.
     */
    protected val variantObservable: Observable<SxVariant> = Observable(
        SxVariant.UNKNOWN,
        didSet = {
            fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_VARIANT_CHANGED, OutstreamData.Variant(it)))
        }
    )
    protected var variant: SxVariant by variantObservable

    /**
     * Setting a non-null type fires that type's own combo event, while null fires nothing.
     */
    internal var adInfoEventType by OnChanged2<SxAdInfoEventType?>(null) { type ->
        if (null != type) fireAndForget(type.combo)
    }

    /**
     * Each change installs a new listener on the overlay root, capturing active. A tap therefore
     * fires ON_USER_TAP_ON_AD only if the value was true when installed, and no listener is set
     * while root is null.
     */
    protected var clickThroughActive: Boolean by OnChanged2(false) { active ->
        adOverlayContainer.root?.setOnClickListener {
            if (active) fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_USER_TAP_ON_AD))
        }
    }
    /**
     * No local copy is kept: reads and writes go straight to facade.eventTypeUnfiltered.
     */
    internal override var eventType: SxEventType?
        get() = facade.eventTypeUnfiltered
        set(value) {
            facade.eventTypeUnfiltered = value
        }

    /**
     * This is suspend because it awaits facade.hasClickThrough before updating the tap listener.
     */
    internal suspend fun syncClickThroughActive() {
        clickThroughActive = facade.hasClickThrough()
    }

    // Subscribe on Ads
    protected val publicAdDelegate: Observable<SxPublicAd> by inject(TypeQualifier(SxPublicAd::class))
    protected var publicAdUnObserver: () -> Unit = {}

    internal var skipOffset: Int = 0

    internal suspend fun initializePlayer() {
        // Everything here runs on Dispatchers.Main because it touches the overlay and PlayerView.
        withContextEx(Unit, Dispatchers.Main) {
            keepScreenOn = true
            initializeOverlayContainer()
            // Resetting to false installs a non-firing listener until syncClickThroughActive
            // reports click-through.
            clickThroughActive = false

            // The unsubscribe lambda is kept so release can detach from public-ad updates.
            publicAdUnObserver = publicAdDelegate.observe { onNewPublicAd(it) }

            visibilityUnObserve = visibilityObserver.visibilityStateObs.observe { state ->
                fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_VISIBILITY_CHANGED, OutstreamData.Visibility(
                    with(OutstreamData.StateVisibility) { state.toStateData }
                )))
            }

            // Turning off ExoPlayer's built-in controls leaves taps to the overlay container.
            playerView.useController = false

            playbackStateUnObserve = playerWrapper.playbackStateObservable.observe { state ->
                fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED, OutstreamData.MediaPlaybackState(state)))
            }
        }
    }

    internal suspend fun openWebBrowser(url: String) {
        browserHelper.openUrl(url)
    }

    internal fun showRepeatButton() {
        adOverlayContainer.repeatButtonVisible = true
    }

    /**
     * The facade skips first, then the flag is set, the skip button is hidden and playback is
     * paused.
     */
    internal suspend fun skipAd() {
        facade.skipCurrentAd()
        wasSkipped = true
        adOverlayContainer.skipVisible = false
        playerWrapper.playWhenReady = false
    }

    /**
     * This is launched in mainScope so the call returns at once, and asUnit discards the Job. The
     * repeat button is hidden before the slot restarts and playback resumes.
     */
    internal override fun repeatAd() = mainScope.launchEx {
        adOverlayContainer.repeatButtonVisible = false
        startAdSlot()
        playerWrapper.playWhenReady = true
    }.asUnit()

    /**
     * The event fires before the assignment, so ON_PUBLIC_AD_CHANGED reaches the machine ahead of
     * the ON_VARIANT_CHANGED that variant's didSet triggers.
     */
    private fun onNewPublicAd(publicAd: SxPublicAd) {
        fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_PUBLIC_AD_CHANGED, OutstreamData.PublicAd(publicAd)))
        variant = publicAd.info.variant
    }

    internal override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_AD_TAG_LOADED, OutstreamData.AutoPlay(usesAutoPlay)))
    }

    /**
     * Nothing is loaded here: the parameters are only packed into an ON_AD_REQUEST event for the
     * machine to act on.
     */
    override suspend fun loadAd(
        adTag: Uri,
        autoPlay: Boolean,
        opener: Uri?,
        closer: Uri?,
        bumper: Uri?
    ) {
        fireAndForget(
            ConditionElement.ComboElement(
                OutstreamEvent.ON_AD_REQUEST,
                OutstreamData.AdRequest(
                    adTag,
                    autoPlay,
                    opener,
                    closer,
                    bumper
                )
            )
        )
    }

    /**
     * The superclass load runs first, and then the URL, converted with toUri, is reported as
     * ON_MEDIA_LOAD_REQUEST.
     */
    override suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
        super.load(url, autoPlay, disableSeeking)
        fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_MEDIA_LOAD_REQUEST, OutstreamData.MediaUrl(url.toUri())))
    }

    override suspend fun seek(offset: Long) {
    }

    /**
     * super.release runs first, then the observers are detached, the helpers are deactivated and
     * the player view is hidden.
     */
    override fun release() {
        super.release()
        publicAdUnObserver()
        visibilityObserver.observingRequested = false
        eventRequester.active = false
        timeUpdateDispatcher.active = false
        keepScreenOn = false
        playerView.toGone()
        visibilityUnObserve?.invoke()
        playbackStateUnObserve()
    }

    override suspend fun applyLayoutConfiguration(
        context: Context,
        configuration: SxLayoutConfiguration
    ) {
        // The context parameter is not used; the configuration is applied to the PlayerView from
        // Koin.
        configuration.applyLayoutConfigurationToPlayerView(get<PlayerView>())
    }

    /**
     * The dialog's callback reports the user's choice as ON_USER_CLICK_THROUGH_DECISION, and the
     * dialog is shown on the FragmentManager from Koin.
     */
    internal fun showClickThroughDialog() {
        val dialog = ClickThroughDialog.newInstance(context, config) {
            fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION, OutstreamData.ClickThroughDecision(it)))
        }
        dialog.show(get<FragmentManager>())
    }

}

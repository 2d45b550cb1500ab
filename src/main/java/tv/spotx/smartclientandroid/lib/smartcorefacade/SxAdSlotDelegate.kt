/*
 * Provides an abstract base for an ad slot that ties injected views, configuration and a core
 * facade together, and forwards open-measurement calls to the shared OmidController. A request
 * runs from load to onAdRequested, which records the current clip and shows the overlay, while
 * loadAd and startAdSlot pass straight to the facade. Event types are stored on the facade, and an
 * ENDED event arriving while the ad info header marks slot completion triggers onAdSlotComplete.
 * Subclasses supply the player wrapper, layout handling and seeking.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.misc.asUnit
import de.galrovan.utils.observable.Observable

import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier

import tv.spotx.smartclientandroid.lib.SxAdSlotController
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.utils.keepScreenOn
import tv.spotx.smartclientandroid.lib.utils.toUri
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

abstract class SxAdSlotDelegate(koinDi: IKoinDi) :
  OmidControllerWrapper by OmidController,
  IKoinDi by koinDi {

  val surfaceView: View by inject()

  val overlayContainer: ViewGroup by inject()

  protected val type: SxAdUseCase by inject()
  internal val config: SxConfiguration by lazy { get<SxConfiguration>() }
  val mainScope: MainCoroutineScope by lazy { get<MainCoroutineScope>() }
  internal val facade: SmartCoreFacadeImpl by lazy { get<SmartCoreFacadeImpl>() }
  val mediaVolumeController: IVolumeState by inject()
  val adOverlayContainer: SxAdOverlayContainer by inject()
  /**
   * The eventType setter reads this observable's current value to detect slot completion.
   */
  protected val adInfoDelegate: Observable<SxAdInfo> by inject(TypeQualifier(SxAdInfo::class))
  /**
   * Defaults to a no-op so release can call it even when nothing was observed.
   */
  var adInfoUnObserve: () -> Unit = {}
  /**
   * Must be assigned before isCurrentSeparatorClip is read, or that getter throws.
   */
  internal lateinit var separatorClips: List<Uri>
  fun initializeOverlayContainer() {
    // Android's addView throws if the overlay root already has a parent, so a second call fails.
    overlayContainer.addView(adOverlayContainer.root).asUnit()
  }

  private var currentClip: Uri? = null
  var lastNonTimeUpdateEventType: SxEventType? = null
    protected set

  var isBuffering = false
    set(value) {
      // Only real changes reach OMID, so setting true twice reports buffering once.
      if (field == value) {
        return
      }
      field = value
      omidBufferingStateChanged(value)
    }


  open suspend fun onControllerAvailable(sxAdSlotController: SxAdSlotController) {
    config.layoutConfiguration.let {
      applyLayoutConfiguration(overlayContainer.context, it)
    }
  }

  internal open fun onAdTagLoaded(usesAutoPlay: Boolean) {}

  open suspend fun load(url: String, autoPlay: Boolean, disableSeeking: Boolean) {
    onAdRequested(url)
  }

  internal open suspend fun onAdRequested(url: String) {
    // Compared against separatorClips by isCurrentSeparatorClip.
    currentClip = url.toUri()
    adOverlayContainer.isVisible = true
  }

  open suspend fun loadAd(
    adTag: Uri,
    autoPlay: Boolean,
    opener: Uri?,
    closer: Uri?,
    bumper: Uri?
  ) {
    facade.loadAd(adTag, autoPlay, opener, closer, bumper)
  }

  open fun onAdSlotComplete() {
    // Runs on mainScope, so the skip flag reset and omidStop happen after this method returns.
    mainScope.launchEx {
      Log.d("onAdSlotComplete()")
      adOverlayContainer.skipVisible = false
      wasSkipped = false
      omidStop()
    }.asUnit()
  }

  internal open fun repeatAd() {}

  open var keepScreenOn = false
    set(value) {
      // With no context the screen flag is left alone, but the field is still updated.
      overlayContainer.context?.keepScreenOn(value)
      field = value
    }

  open fun release() {
    // Stops ad info observation first, then the player, measurement and facade in turn.
    adInfoUnObserve()
    playerWrapper.release()
    omidRelease()
    facade.release()
  }

  open suspend fun startAdSlot() {
    facade.startAdSlot()
  }

  internal open var wasSkipped: Boolean = false

  internal open var latestError: Throwable? = null
    set(value) {
      field = value
      // Any assignment, null included, also routes ERROR through the eventType setter.
      eventType = SxEventType.ERROR
    }

  val isCurrentSeparatorClip: Boolean
    get() :Boolean = separatorClips.contains(currentClip)

  internal open var eventType: SxEventType?
    get() {
      return facade.eventType
    }
    set(value) {
      // Keeps the last event other than TIME_UPDATE, so ERROR followed by TIME_UPDATE leaves ERROR
      // here.
      if (value != SxEventType.TIME_UPDATE) {
        lastNonTimeUpdateEventType = value
      }
      facade.eventType = value
      // The facade is updated first, then completion is checked against the ad info header.
      if (adInfoDelegate.value.header?.type == SxAdInfoEventType.ON_AD_SLOT_COMPLETE) {
        Log.i("ON_AD_SLOT_COMPLETE; value=$value")
        if (value == SxEventType.ENDED) {
          onAdSlotComplete()
        }
      }
    }

  abstract internal val playerWrapper: IVideoPlayerWrapper

  override suspend fun omidInitialize(
    smartCoreFacade: SmartCoreFacade,
    videoSurfaceView: View,
    overlayContainer: ViewGroup,
    configuration: SxConfiguration,
    scope: MainCoroutineScope
  ) {
    OmidController.omidInitialize(
      smartCoreFacade,
      videoSurfaceView,
      overlayContainer,
      configuration,
      scope
    )
  }

  abstract suspend fun applyLayoutConfiguration(
    context: Context,
    configuration: SxLayoutConfiguration
  )

  abstract suspend fun seek(offset: Long)
}

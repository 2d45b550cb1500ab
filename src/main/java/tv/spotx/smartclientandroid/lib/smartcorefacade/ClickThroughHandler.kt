/*
 * Shows a full-screen tap area over the ad while it plays and handles what a tap does. An observer
 * on ad info events adds a transparent FrameLayout to the overlay container on playing or playback
 * start, unless the current clip is a separator. It removes that view on pause, slot complete or
 * playback finished. A tap needs a click-through from the ad core, then either opens the URL at
 * once or, in confirmation mode, pauses ad progress and playback and asks the host listener or a
 * dialog. release stops observing and removes the view.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.builder.withContextEx
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.TypeQualifier
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxClickType
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.instream.InstreamStateMachine
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserver
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.BrowserHelper
import tv.spotx.smartclientandroid.lib.utils.ifN
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

class ClickThroughHandler(
  private val koinDi: KoinDi,
) :
  IClickThroughHandler,
  KoinComponent {
  private val type: SxAdUseCase by inject()
  private val context: Context by inject()
  private val scope: DefaultCoroutineScope by inject()
  private val config: SxConfiguration by inject()
  private val overlayContainer: ViewGroup by inject()
  private val adCore: SmartCoreFacade by inject()
  private val videoPlayer: IVideoPlayerWrapper by inject()
  private val helper: BrowserHelper by inject()
  private val adSlotDelegate: SxAdSlotDelegate by inject()
  /**
   * Fetched eagerly with get, unlike the lazy injects, because the eventType delegate below
   * subscribes to it during construction.
   */
  private val eventObserver: Observable<SxAdInfoEventType> = get(TypeQualifier(SxAdInfoEventType::class))
  private val timeUpdateDispatcher: TimeUpdateDispatcher by inject()
  private val eventRequester: EventRequester by inject()
  private val visibilityObserver: VisibilityObserver by inject()
  private val ilStateMachine: InstreamStateMachine by inject()
  internal var clickReceiverView: FrameLayout? = null

  /**
   * True builds a new full-size FrameLayout whose clicks go to onUserClick and adds it to
   * overlayContainer; false removes whichever view clickReceiverView currently holds.
   */
  private var active: Boolean by OnChanged2(false) { isActive ->
    Log.i("active=$isActive")
    if (isActive) {
      val container = overlayContainer
      clickReceiverView = FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )
        setOnClickListener {
          onUserClick()
        }
      }
      container.addView(clickReceiverView)
    } else {
      overlayContainer.removeView(clickReceiverView)
    }
  }

  private var eventUnObserve: (() -> Unit)? = null

  /**
   * The delegate expression runs once at construction, subscribing to events and keeping the
   * unsubscribe function for release. Each event is handled in a main scope because it adds or
   * removes views.
   */
  override val eventType: SxAdInfoEventType by eventObserver.also {
    eventUnObserve = it.observe { state ->
      MainCoroutineScope().launch {
        when (state) {
          SxAdInfoEventType.ON_AD_PLAYING, SxAdInfoEventType.ON_AD_PLAYBACK_START -> {
            // During a separator clip a playing event sets active to false, so separators never
            // get a tap area.
            setActive(
              !adSlotDelegate.isCurrentSeparatorClip
            )
          }
          SxAdInfoEventType.ON_AD_PAUSED, SxAdInfoEventType.ON_AD_SLOT_COMPLETE,
          SxAdInfoEventType.ON_AD_PLAYBACK_FINISHED -> {
            setActive(false)
          }
          else -> {}
        }
      }
    }
  }

  init {
    // reads the current event type once on construction
    eventType
  }

  private fun onUserClick() {
    scope.launchEx {
      // Taps are dropped for separator clips or once the last event is slot complete, even if the
      // tap view is still attached.
      if (adSlotDelegate.isCurrentSeparatorClip ||
        eventType == SxAdInfoEventType.ON_AD_SLOT_COMPLETE
      ) {
        Log.w("swallow click event")
        return@launchEx
      }
      if (adCore.hasClickThrough()) {
        processClickType()
      } else {
        Log.w("swallow click event")
      }
    }.asUnit()
  }

  /**
   * Runs on Main because opening a browser or a dialog touches UI. Click types other than the two
   * below ignore the tap.
   */
  private suspend fun processClickType() = withContextEx(Dispatchers.Main) {
    Log.i("clickType=${config.clickType}")
    when (config.clickType) {
      // Nothing opens when clickThrough returns null.
      SxClickType.CLICKABLE_ON_FULL_AREA -> adCore.clickThrough()?.also { helper.openUrl(it) }
      SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG -> {
        openClickThroughDialog(context)
      }
      else -> {
      }
    }
  }

  private fun openClickThroughDialog(context: Context) {
    Log.d()
    onDialogOpened()
    val listener: (Boolean) -> Unit = {
      Log.v("listener accepted=$it; isInstream=${type == SxAdUseCase.INSTREAM}")
      onDialogClosed(it)
    }
    // A host clickThroughListener, when set, receives the callback. Its result goes to ifN, which
    // decides whether the built-in dialog is shown with the same callback.
    val accepted = config.clickThroughListener?.invoke(listener)
    accepted.ifN {
      showDialog(context, listener)
    }
  }

  private fun onDialogOpened() {
    // Freezes time updates, event requests, visibility checks and playback while the user decides.
    timeUpdateDispatcher.active = false
    eventRequester.active = false
    visibilityObserver.observingRequested = false
    videoPlayer.playWhenReady = false
    if (type == SxAdUseCase.INSTREAM) {
      ilStateMachine.event = InstreamEvent.ClickThroughDialogOpened
    }
  }

  private fun onDialogClosed(accepted: Boolean) {
    if (type == SxAdUseCase.INSTREAM) {
      ilStateMachine.event = InstreamEvent.ClickThroughDialogClosed(accepted)
    }
    // Accepting leaves all four paused and only opens the URL. Declining turns them back on so the
    // ad resumes.
    if (accepted) {
      scope.launchEx {
        adCore.clickThrough()?.also { helper.openUrl(it) }
      }
    } else {
      timeUpdateDispatcher.active = true
      eventRequester.active = true
      visibilityObserver.observingRequested = true
      videoPlayer.playWhenReady = true
    }
  }

  private fun showDialog(context: Context, listener: (Boolean) -> Unit) {
    val dialog = ClickThroughDialog.newInstance(context, config, listener)
    dialog.show(get<FragmentManager>())
  }

  override fun release() {
    // Unsubscribes first, so a late playing event cannot add the view back after removal.
    eventUnObserve?.invoke().asUnit()
    setActive(false)
    clickReceiverView = null
  }

  internal fun setActive(isActive: Boolean) {
    active = isActive
  }

  /**
   * Makes inject and get resolve against koinDi's container instead of a global one.
   */
  override fun getKoin(): Koin {
    return koinDi.getKoin()
  }
}

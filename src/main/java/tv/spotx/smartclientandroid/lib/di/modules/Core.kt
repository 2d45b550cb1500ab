/*
 * Koin module that wires one ad view's core services: the smart-core facade, web view holder and
 * controller, overlay, event and time dispatchers, visibility, volume and click-through handling.
 * Every definition is a lazy single, so each is built on first lookup and then shared within the
 * container. Interface bindings resolve to an existing concrete single, so several interfaces
 * share one object's state.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import android.content.Context
import android.media.AudioManager
import android.view.View
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.SxAdSlotController
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserver
import tv.spotx.smartclientandroid.lib.smartcorefacade.ClickThroughHandler
import tv.spotx.smartclientandroid.lib.smartcorefacade.CoreCommandDispatcher
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventDispatcher
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.spotx.smartclientandroid.lib.smartcorefacade.IClickThroughHandler
import tv.spotx.smartclientandroid.lib.smartcorefacade.IMuteToggle
import tv.spotx.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.spotx.smartclientandroid.lib.smartcorefacade.IWebViewHolder
import tv.spotx.smartclientandroid.lib.smartcorefacade.JavaScriptProxy
import tv.spotx.smartclientandroid.lib.smartcorefacade.MediaVolumeController
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdOverlayContainer
import tv.spotx.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.spotx.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.spotx.smartclientandroid.lib.smartcorefacade.WebViewHolder
import tv.spotx.smartclientandroid.lib.utils.BrowserHelper
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder

fun coreModule() = module {
    // Context is taken from the View, so the graph must also bind View; otherwise any lookup of
    // Context, AudioManager or BrowserHelper fails at resolution.
    single<Context> { get<View>().context }
    single<SmartCoreFacadeImpl> { SmartCoreFacadeImpl(get<IKoinDi>()) }
    // From the same single, so facade and JS interface are one object; a second constructor
    // call here would split their state.
    single<SmartCoreFacade> { get<SmartCoreFacadeImpl>() }
    single<SmartCoreJsInterface> { get<SmartCoreFacadeImpl>() }

    single<TrackerRecorder> { TrackerRecorder() }

    // Takes the concrete KoinDi rather than IKoinDi, so the graph must bind both types.
    single<SxAdSlotController> { SxAdSlotController(get<KoinDi>()) }

    single<WebViewHolder> { WebViewHolder(get<IKoinDi>()) }
    // Resolves to the WebViewHolder single, so both lookups yield one holder.
    single<IWebViewHolder> { get<WebViewHolder>() }

    // One WebViewController serves as command dispatcher, JS proxy and event dispatcher.
    single<WebViewController> { WebViewController(get<IKoinDi>()) }
    single<CoreCommandDispatcher> { get<WebViewController>() }
    single<JavaScriptProxy> { get<WebViewController>() }
    single<EventDispatcher> { get<WebViewController>() }

    single<SxAdOverlayContainer> { SxAdOverlayContainer(get<IKoinDi>()) }

    single<EventRequester> { EventRequester(get<KoinDi>()) }
    single<TimeUpdateDispatcher> { TimeUpdateDispatcher(get<KoinDi>()) }
    single<VisibilityObserver> { VisibilityObserver(get<IKoinDi>()) }
    // Looked up once from the view's context and then cached by the single.
    single<AudioManager> { get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Built through a factory method rather than a constructor; the next two bindings return this
    // same instance, so mute toggling and volume reads share one state.
    single<MediaVolumeController> { MediaVolumeController.create(get<KoinDi>()) }
    single<IMuteToggle> { get<MediaVolumeController>() }
    single<IVolumeState> { get<MediaVolumeController>() }
    single<BrowserHelper> { BrowserHelper(get<Context>()) }
    // Bound only under the interface, so a lookup of ClickThroughHandler itself would not resolve.
    single<IClickThroughHandler> { ClickThroughHandler(get<KoinDi>()) }

}

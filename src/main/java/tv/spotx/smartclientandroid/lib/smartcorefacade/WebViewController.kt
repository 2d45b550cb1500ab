/*
 * Drives an ad player page inside a WebView by building JavaScript calls and running them through
 * evaluateJavaScript. Player events set through eventType are filtered and dispatched one at a
 * time under a mutex. Changes to eventTypeUnfiltered are forwarded without filtering. loadAd sets
 * a loading flag, and a startAdSlot call made while that flag is set is held back and replayed
 * from onAdTagLoaded. The query methods read the string the page returns, strip escaped quotes and
 * surrounding quotes, and parse the JSON with Moshi.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.net.Uri

import com.squareup.moshi.Types

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogContext
import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL
import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn
import de.galrovan.utils.observable.Observable

import java.util.Date

import kotlinx.coroutines.sync.Mutex

import org.koin.core.get

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdVerification
import tv.spotx.smartclientandroid.lib.dto.core.SxPluginError
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.smartcorefacade.WebViewHolder.Companion.parseJsBoolean
import tv.spotx.smartclientandroid.lib.smartcorefacade.WebViewHolder.Companion.parseJsString
import tv.spotx.smartclientandroid.lib.utils.JsonConverter
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.nullIfBlank

@Suppress("MemberVisibilityCanBePrivate", "unused")
class WebViewController constructor(
    di: IKoinDi
) : JavaScriptProxy,
    IWebViewHolder by di.koin.get<IWebViewHolder>(),
    IKoinDi by di {

    init {
        initialize()
    }

    override val jsInterface: SmartCoreJsInterface by lazy { get<SmartCoreJsInterface>() }
    private val eventTypeMutex = Mutex()
    // eventTypeMutex is used to make sure there is exactly one event fired at a time.
    private val mainScope by lazy { get<MainCoroutineScope>() }
    override val context: Context by lazy { get<Context>() }
    override val config: SxConfiguration by lazy { get<SxConfiguration>() }
    /**
     * prevDispatchedEvent and prevDispatchedEventAt are written only inside the log filter, and
     * only when it allows the log line, so they record the last logged dispatch rather than the
     * last dispatch.
     */
    private var prevDispatchedEvent: SxEventType? = null
    /**
     * Set by the first PLAYER_PLAY and cleared by ENDED; while it is false, PLAYER_PAUSE events
     * are dropped.
     */
    private var firstPlayReceived: Boolean = false
    /**
     * True from loadAd until onAdTagLoaded, and checked by startAdSlot to decide whether to
     * postpone.
     */
    private var adTagIsLoading: Boolean = false
    private var startAdSlotPostponed: Boolean = false
    private var prevDispatchedEventAt: Long? = null

    internal val eventTypeObservable = Observable<SxEventType?>(null, false) { event ->
        // null events and pauses before the first play are not dispatched
        val ignoreEvent = event == null || (event == SxEventType.PLAYER_PAUSE && !firstPlayReceived)
        if (!ignoreEvent) {
            // Holding the mutex makes each dispatch finish its JavaScript call before the next
            // queued one starts.
            mainScope.launchEx(mutex = eventTypeMutex) {
                // Denies logging of a repeated event (except volume changes) within 1000 ms of the previous one.
                Log.d("dispatchEventForType() $event", EXTERNAL("dispatchEvent") { _, _ ->
                    if (event != SxEventType.VOLUME_CHANGED) {
                        val prevEvent = prevDispatchedEvent
                        if (prevEvent == null || prevEvent == event) {
                            val prevAt = prevDispatchedEventAt
                            // For example, PLAYER_PLAY logged at t=0 and PLAYER_PLAY again at
                            // t=400 gives 400 < 1000, so the log is denied and the timestamp stays
                            // at 0. A different event passes and updates both fields.
                            if (prevAt != null && Date().time - prevAt < 1000L) return@EXTERNAL ExternalReturn.DENY
                        }
                    }
                    prevDispatchedEvent = event
                    prevDispatchedEventAt = Date().time
                    ExternalReturn.OK
                })
                // Runs whatever the filter returned, so the filter suppresses only the log line,
                // never the dispatch itself.
                evaluateJavaScript("dispatchEventForType('${event?.jsType}');")
            }
            // These flags change when the property is set, not inside the coroutine, so the next
            // event's pause check already sees them.
            if (!firstPlayReceived && event == SxEventType.PLAYER_PLAY)
                firstPlayReceived = true
            else if (firstPlayReceived && event == SxEventType.ENDED) firstPlayReceived = false
        }
    }
    override var eventType: SxEventType? by eventTypeObservable

    // Dispatches every change of eventTypeUnfiltered without any filtering.
    internal val eventTypeUnfilteredObservable = Observable<SxEventType?>(null, false) {
        // Launched without the mutex, so these calls can interleave with filtered dispatches.
        mainScope.launchEx {
            Log.d("dispatchEventForTypeUnfiltered() $value")
            evaluateJavaScript("dispatchEventForType('${value?.jsType}');")
        }
    }
    override var eventTypeUnfiltered: SxEventType? by eventTypeUnfilteredObservable

    override suspend fun loadAd(adTag: Uri, autoPlay: Boolean, opener: Uri?, closer: Uri?, bumper: Uri?, envVars: String, skipAdDuration: Int) {
        adTagIsLoading = true
        // Each value is interpolated into a single-quoted JS literal, so a null opener, closer or
        // bumper arrives as the text 'null', and skipAdDuration arrives as a string.
        evaluateJavaScript("playAdWithURL('$adTag', $autoPlay, '$opener', false, '$closer', false, '$bumper', false, '$envVars', '$skipAdDuration');")
    }

    override fun onAdTagLoaded(usesAutoPlay: Boolean) {
        Log.i("autoPlay=$usesAutoPlay")
        adTagIsLoading = false
        // Replays a startAdSlot that arrived during loading, in a new coroutine because this
        // callback is not suspending.
        if (startAdSlotPostponed) {
            startAdSlotPostponed = false
            mainScope.launchEx { startAdSlot() }
        }
    }

    /**
     * A null or unparseable result counts as false.
     */
    override suspend fun hasClickThrough() = evaluateJavaScript("hasClickThrough();")?.parseJsBoolean() == true

    override suspend fun clickThrough() = evaluateJavaScript("clickThrough();")?.parseJsString().nullIfBlank()
    /**
     * Unescaping turns a raw result such as "{\"id\":1}" into {"id":1}. A blank result yields null
     * without calling Moshi.
     */
    override suspend fun getAdInfo() = evaluateJavaScript("getAdInfo();")?.replace("\\\"", "\"")?.removeSurrounding("\"").nullIfBlank()?.let { JsonConverter.moshi.adapter(SxAdInfo::class.java).fromJson(it) }
    override suspend fun getPublicAd() = evaluateJavaScript("getPublicAd();")?.replace("\\\"", "\"")?.removeSurrounding("\"").nullIfBlank()?.let { JsonConverter.moshi.adapter(SxPublicAd::class.java).fromJson(it) }
    override suspend fun getPublicAdSlot() = evaluateJavaScript("getPublicAdSlot();")?.replace("\\\"", "\"")?.removeSurrounding("\"").nullIfBlank()?.let { JsonConverter.moshi.adapter(SxPublicAdSlot::class.java).fromJson(it) }
    /**
     * Unlike the other getters, the raw result is parsed as a JSON list without unescaping or
     * removing quotes.
     */
    override suspend fun getAdVerification() = evaluateJavaScript("getAdVerification();")?.nullIfBlank()?.let {
        JsonConverter.moshi.adapter<List<SxAdVerification>>(Types.newParameterizedType(List::class.java, SxAdVerification::class.java)).fromJson(it)
    }

    override suspend fun skipCurrentAd() = evaluateJavaScript("skipAd();").asUnit()
    override suspend fun startAdSlot() {
        Log.i()
        if (adTagIsLoading)
            startAdSlotPostponed = true
        else
            evaluateJavaScript("startAdSlot();")
    }
    override suspend fun getPluginError(): SxPluginError? {
        Log.i()
        // apply logs the raw value and passes it on unchanged to the same unescape-and-parse
        // chain.
        return evaluateJavaScript("getError();")?.apply {
            val logContext = LogContext()
            logContext.m = "getPluginError returned $this"
            Log.i(logContext.m, logContext.f)
        }?.replace("\\\"", "\"")?.removeSurrounding("\"").nullIfBlank()?.let { JsonConverter.moshi.adapter(SxPluginError::class.java).fromJson(it) }
    }

}

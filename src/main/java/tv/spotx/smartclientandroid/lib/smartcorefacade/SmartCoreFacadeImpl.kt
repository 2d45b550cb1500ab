/*
 * Bridges a JavaScript ad core running in a WebView with the native video player, volume control
 * and ad-slot delegate. Calls that arrive through JavascriptInterface methods read or change
 * player and volume state directly, or hand their work to mainScope. Outgoing calls such as loadAd
 * and the getters forward to javaScriptProxy and log the results. A chain of Observables
 * republishes what the core reports: refreshMetaData sets publicAd and publicAdSlot, and their
 * didSet hooks derive adInfo, adInfoEventType, positionCore and durationCore.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogContext
import de.galrovan.utils.log.LogEContext
import de.galrovan.utils.log.LogFilter
import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn.DENY
import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn.OK
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.time.duration.seconds
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import org.koin.core.inject
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.spotx.smartclientandroid.lib.dto.core.SxPluginError
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.utils.JsonConverter
import tv.spotx.smartclientandroid.lib.utils.TrackerRecorder
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.nullIfBlank
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

/**
 * Each dependency is injected lazily by Koin through the delegated IKoinDi, so it is resolved on
 * first access.
 */
internal class SmartCoreFacadeImpl(di: IKoinDi) : SmartCoreFacade, IKoinDi by di {
    companion object {
        /**
         * This is a fraction of the duration, so 0.05 means the last 5 % of the clip.
         */
        private const val MAX_POSITION_END_TOLERANCE = 0.05
    }
    /**
     * These remember the eventType at the last position and duration log, so a log line is written
     * only when the event type changes.
     */
    private var prevEventTypeOnPositionLog: SxEventType? = null
    private var prevEventTypeOnDurationLog: SxEventType? = null
    override val adSlotDelegate by inject<SxAdSlotDelegate>()
    override var eventType: SxEventType?
        get() = javaScriptProxy.eventType
        set(value) {
            // Once ENDED is stored, only PLAYER_PLAY can replace it. Any other value is dropped,
            // including a repeated ENDED, and nothing is logged.
            if (eventType == SxEventType.ENDED && value != SxEventType.PLAYER_PLAY) return
            Log.i("setEventType($value)", LogFilter.Companion.GENERIC("eventType"))
            javaScriptProxy.eventType = value
        }
    /**
     * Forwards to the proxy without the ENDED guard that eventType applies.
     */
    override var eventTypeUnfiltered: SxEventType?
        get() = javaScriptProxy.eventTypeUnfiltered
        set(value) {
            javaScriptProxy.eventTypeUnfiltered = value
        }
    private val mediaVolumeController: IVolumeState by inject()
    override val context: Context by inject()
    override val config: SxConfiguration by inject()
    private val mainScope: MainCoroutineScope by inject()
    private val javaScriptProxy: JavaScriptProxy by inject()
    private val videoPlayerWrapper: IVideoPlayerWrapper by inject()
    private val trackerRecorder: TrackerRecorder by inject()

    /**
     * Position and duration are held in seconds, as last reported to the core, and are never
     * negative.
     */
    internal val mediaPositionObservable = Observable(0f)
    private var mediaPosition by mediaPositionObservable
    internal val mediaDurationObservable = Observable(0f)
    private var mediaDuration by mediaDurationObservable
    internal val volumeToCoreObservable = Observable(0f)
    private var volumeToCore by volumeToCoreObservable
    internal val muteToCoreObservable = Observable(false)
    private var muteToCore by muteToCoreObservable
    /**
     * Holds the raw header string from the last onEventCallback. refreshMetaData parses it into
     * the public ad's info header.
     */
    private var cachedAdInfoHeader: String = ""
    private val mutex = Mutex()
    /**
     * Assigning publicAd sets adInfo, and that in turn sets adInfoEventType from the header type.
     * One assignment therefore notifies all three observers.
     */
    internal val publicAdObserver = Observable(SxPublicAd(), didSet = { adInfo = it.info })
    private var publicAd by publicAdObserver
    internal val adInfoObserver = Observable(SxAdInfo(), didSet = { adInfoEventType = it.header?.type })
    private var adInfo by adInfoObserver
    internal val adInfoEventTypeObserver = Observable<SxAdInfoEventType?>(null)
    private var adInfoEventType by adInfoEventTypeObserver
    /**
     * A missing current time becomes 0.0, and a missing total duration becomes -1.0, which matches
     * durationCore's initial value.
     */
    internal val publicAdSlotObserver = Observable(SxPublicAdSlot(), didSet = {
        positionCore = it.totalCommercialsCurrentTime ?: 0.0
        durationCore = it.totalCommercialsDuration?.toDouble() ?: -1.0
    })
    private var publicAdSlot by publicAdSlotObserver
    internal val positionCoreObserver = Observable(0.0)
    private var positionCore by positionCoreObserver
    internal val durationCoreObserver = Observable(-1.0)
    private var durationCore by durationCoreObserver

    override suspend fun loadAd(adTag: Uri, autoPlay: Boolean, opener: Uri?, closer: Uri?, bumper: Uri?, envVars: String, skipAdDuration: Int) {
        Log.i("$adTag, $autoPlay, $opener, $closer, $bumper")
        // Keeps only the clips that are given, in opener, closer, bumper order. For example, a
        // null opener and non-null closer and bumper give a list of closer then bumper.
        adSlotDelegate.separatorClips = listOfNotNull(opener, closer, bumper)
        javaScriptProxy.loadAd(adTag = adTag, autoPlay = autoPlay, opener = opener, closer = closer, bumper = bumper, envVars = envVars, skipAdDuration = skipAdDuration)
    }

    override suspend fun hasClickThrough() = javaScriptProxy.hasClickThrough().also { LogContext().run { m = "-> $it"; Log.v(m, f) } }
    override suspend fun clickThrough() = javaScriptProxy.clickThrough().also { LogContext().run { m = "-> $it"; Log.v(m, f) } }
    override suspend fun skipCurrentAd() { Log.d(); javaScriptProxy.skipCurrentAd() }
    override suspend fun startAdSlot() { Log.d(); javaScriptProxy.startAdSlot() }
    @Throws(IOException::class)
    override suspend fun getAdInfo() = javaScriptProxy.getAdInfo().also { LogContext().run { m = "-> $it"; f = LogFilter.Companion.GENERIC("getAdInfo", 1.seconds); Log.v(m, f) } }
    @Throws(IOException::class)
    override suspend fun getPublicAd() = javaScriptProxy.getPublicAd().also { LogContext().run { m = "-> $it"; f = LogFilter.Companion.GENERIC("getPublicAd", 1.seconds); Log.v(m, f) } }
    @Throws(IOException::class)
    override suspend fun getPublicAdSlot() = javaScriptProxy.getPublicAdSlot().also { LogContext().run { m = "-> $it"; f = LogFilter.Companion.GENERIC("getPublicAdSlot", 1.seconds); Log.v(m, f) } }
    @Throws(IOException::class)
    override suspend fun getAdVerification() = javaScriptProxy.getAdVerification().also { LogContext().run { m = "-> $it"; f = LogFilter.Companion.GENERIC("getAdVerification", 1.seconds); Log.v(m, f) } }
    @Throws(IOException::class)
    override suspend fun getPluginError(): SxPluginError? = javaScriptProxy.getPluginError()
    override fun release() { Log.i(); javaScriptProxy.release() }
    @JavascriptInterface
    override fun onAdTagLoaded(usesAutoPlay: Boolean) { Log.d("usesAutoPlay=$usesAutoPlay"); javaScriptProxy.onAdTagLoaded(usesAutoPlay); adSlotDelegate.onAdTagLoaded(usesAutoPlay) }
    @JavascriptInterface
    override fun onLoadMedia(url: String, autoPlay: Boolean, disableSeeking: Boolean) { mainScope.launchEx { Log.i("url=$url; autoPlay=$autoPlay; disableSeeking=$disableSeeking"); val prependHttpsUrl = if (url.startsWith("//")) "https:$url" else url; adSlotDelegate.load(prependHttpsUrl, autoPlay, disableSeeking) }.asUnit() }
    @JavascriptInterface
    override fun getError(): String = (adSlotDelegate.latestError?.message ?: "").also {
        LogEContext().run {
            m = "-> $it"
            throwable?.let { t -> Log.e(t, m, f) } ?: Log.e(m, f)
        }
    }
    // once ENDED is reported near the end (within 5 %), the full duration is returned instead of the position
    @JavascriptInterface
    override fun onGetCurrentMediaPosition(): Float = (if (eventType == SxEventType.ENDED && videoPlayerWrapper.duration.toDouble() * (1 - MAX_POSITION_END_TOLERANCE) < videoPlayerWrapper.position) videoPlayerWrapper.duration else videoPlayerWrapper.position).let { mediaPosition = (it.toFloat() / 1000f).coerceAtLeast(0f) }.let { mediaPosition }.also {
        LogContext().run {
            m = "mediaPosition=$it"
            // The filter returns DENY while eventType equals the last logged one, so each event
            // type gets one position log line.
            f = LogFilter.Companion.EXTERNAL("mediaPosition") { _, _ ->
                val prevValue = prevEventTypeOnPositionLog
                if (prevValue != null && prevValue == eventType) DENY
                else { prevEventTypeOnPositionLog = eventType; OK }
            }
            Log.v(m, f)
        }
    }
    @JavascriptInterface
    override fun onGetCurrentMediaDuration(): Float = videoPlayerWrapper.duration.let {
        mediaDuration = (it.toFloat() / 1000f).coerceAtLeast(0f)
    }.let { mediaDuration }.also {
        LogContext().run {
            m = "duration=$it"
            f = LogFilter.Companion.EXTERNAL("duration") { _, _ ->
                val prevValue = prevEventTypeOnDurationLog
                if (prevValue != null && prevValue == eventType) DENY
                else { prevEventTypeOnDurationLog = eventType; OK }
            }
            Log.v(m, f)
        }
    }
    @JavascriptInterface
    override fun onSetVolume(volume: Float) { Log.d("volume=$volume"); mediaVolumeController.volume = volume }
    @JavascriptInterface
    override fun onGetVolume(): Float { volumeToCore = mediaVolumeController.volume; return volumeToCore.also { LogContext().run { m = "-> $it"; Log.d(m, f) } } }
    @JavascriptInterface
    override fun onIsMuted(): Boolean { muteToCore = mediaVolumeController.mute; return muteToCore.also { LogContext().run { m = "-> $it"; Log.d(m, f) } } }
    @JavascriptInterface
    override fun onSetMute(shouldMute: Boolean) { Log.d("mute=$shouldMute"); mediaVolumeController.mute = shouldMute }
    @JavascriptInterface
    override fun onIsPaused(): Boolean = (!videoPlayerWrapper.playWhenReady).also { LogContext().run { m = "-> $it"; Log.d(m, f) } }
    @JavascriptInterface
    override fun onPause() { Log.d(); videoPlayerWrapper.playWhenReady = false }
    @JavascriptInterface
    override fun onPlay() { Log.d(); videoPlayerWrapper.playWhenReady = true }
    @JavascriptInterface
    override fun onSeek(offset: Long) { mainScope.launchEx { Log.d("offset=$offset"); adSlotDelegate.seek(offset) }.asUnit() }
    @JavascriptInterface
    override fun onEventCallback(adInfoHeader: String) {
        // Callbacks that arrive while loaded is false are ignored, and the cached header stays
        // unchanged.
        if (!loaded) return
        // The mutex is handed to launchEx so that caching the header and the refresh that reads it
        // do not interleave across callbacks.
        mainScope.launchEx(mutex = mutex) {
            cachedAdInfoHeader = adInfoHeader
            refreshMetaData()
            Log.d("type=${adInfo.header?.type}")
        }.asUnit()
    }
    @JavascriptInterface
    override fun onCoreRequestedUrl(url: String) { trackerRecorder.onNewUrl(url) }
    @JavascriptInterface
    override fun onRequestUrlFailed(url: String, exception: String) { Log.e("exception when requesting $url\n$exception") }

    /**
     * Returns true only if both the public ad and the public ad slot were received. A null for
     * either one sets the result to false, but the other is still fetched.
     */
    override suspend fun refreshMetaData(): Boolean {
        var success = true
        getPublicAd().also {
            if (it != null) it.also {
                // The header arrives as an escaped, quoted JSON string. For example,
                // "{\"type\":\"x\"}" becomes {"type":"x"} before Moshi parses it. A blank result
                // after nullIfBlank leaves the header null, and malformed JSON makes fromJson
                // throw out of this method.
                it.info.header = cachedAdInfoHeader.replace("\\\"", "\"").removeSurrounding("\"").nullIfBlank()?.let { json ->
                    JsonConverter.moshi.adapter(SxAdInfoHeader::class.java).fromJson(json)
                }
                // Assigning here fires the publicAd → adInfo → adInfoEventType chain with the
                // newly parsed header.
                publicAd = it
            } else success = false
        }
        // Assigning publicAdSlot updates positionCore and durationCore through its didSet.
        getPublicAdSlot().also { if (it != null) publicAdSlot = it else success = false }
        return success
    }
}

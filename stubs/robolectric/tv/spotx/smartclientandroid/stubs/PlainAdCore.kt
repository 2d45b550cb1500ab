// Stands in for the JavaScript ad core (smartclientcore.min.js and its glue scripts) running in the WebView:
// a plain core computed from its input that answers WebViewController's scripts and calls back the Android interface.
package tv.spotx.smartclientandroid.stubs

import android.os.Handler
import android.os.Looper
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.concurrent.thread
import org.w3c.dom.Element
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface

/**
 * answer returns JSON for query scripts, keyed by the name before the parenthesis, and act carries
 * out command scripts. playAdWithURL reads the VAST tag on a daemon thread. Back on the main
 * looper it builds the clip list (opener, bumper, commercial, closer, leaving out empty or "null"
 * URLs), and the request counter drops results from superseded tags. startAdSlot waits for parsing
 * if needed; next then loads each clip through onLoadMedia until the list runs out and
 * ON_AD_SLOT_COMPLETE goes out. send drops an event of the same type as the last one sent, and
 * calls into the interface are posted to the main looper and skipped while the interface is null.
 */
class PlainAdCore(private val android: () -> SmartCoreJsInterface?) {
    private class Clip(val url: String, val variant: String)
    private class Ad(val media: String, val duration: Double, val clickThrough: String?, val skipOffset: Double?, val impression: String?)

    private val main = Handler(Looper.getMainLooper())
    private var request = 0
    private var parsed = false
    private var startRequested = false
    private var ad: Ad? = null
    private var error: String? = null
    private var clips = listOf<Clip>()
    private var index = -1
    private var played = false
    private var skippable = false
    private var time = 0.0
    private var duration = 0.0
    private var header: String? = null

    private val clip get() = clips.getOrNull(index)
    private val commercial get() = clip?.variant == "commercial"
    private val commercialIndex get() = clips.indexOfFirst { it.variant == "commercial" }

    /** The script's value, JSON-encoded as a WebView returns it. */
    fun answer(script: String): String = when (script.substringBefore('(')) {
        "getPublicAd" -> clip?.let { c ->
            val ad = ad.takeIf { commercial }
            val length = ad?.duration ?: duration
            val skip = ad?.skipOffset
            "{\"isLinear\":true,\"currentTime\":$time,\"duration\":$length,\"remainingTime\":${(length - time).coerceAtLeast(0.0)}" +
                (ad?.let { ",\"isSkippable\":${skip != null},\"skipOffset\":${skip?.toInt() ?: 0},\"hasClickThrough\":${it.clickThrough != null}" } ?: "") +
                ",\"info\":{\"variant\":\"${c.variant}\"}}"
        } ?: "{}"
        "getPublicAdSlot" -> ad?.takeIf { commercialIndex >= 0 }?.let {
            val current = if (index < commercialIndex) 0.0 else if (commercial) time else it.duration
            "{\"currentCommercial\":0,\"totalCommercialsCurrentTime\":$current,\"totalCommercialsDuration\":${it.duration}}"
        } ?: "{}"
        "hasClickThrough" -> (commercial && ad?.clickThrough != null).toString()
        "clickThrough" -> ad?.clickThrough?.let { "\"$it\"" } ?: "null"
        "getError" -> error?.let { "{\"code\":900,\"description\":\"${it.replace("\\", "\\\\").replace("\"", "\\\"")}\"}" } ?: "null"
        else -> "null"
    }

    /** What the script does; runs on the main looper after evaluateJavascript has returned. */
    fun act(script: String) {
        when (script.substringBefore('(')) {
            "playAdWithURL" -> Regex("playAdWithURL\\('(.*?)', (\\w+), '(.*?)', \\w+, '(.*?)', \\w+, '(.*?)', \\w+, '.*', '(.*?)'\\);")
                .find(script)?.destructured?.let { (tag, autoPlay, opener, closer, bumper, skipAdDuration) ->
                    playAdWithUrl(tag, autoPlay == "true", opener, closer, bumper, skipAdDuration.toIntOrNull() ?: 0)
                }
            "startAdSlot" -> if (parsed) startAdSlot() else startRequested = true
            "skipAd" -> if (commercial) { send("ON_AD_SKIPPED"); next() }
            "dispatchEventForType" -> when (script.substringAfter('\'').substringBefore('\'')) {
                "playerPlay" -> if (clip != null && !played) {
                    played = true
                    if (commercial) send("ON_AD_PLAYBACK_START")
                    if (commercial) ad?.impression?.let { url -> call { onCoreRequestedUrl(url) } }
                }
                "timeupdate" -> if (clip != null && played) {
                    time = android()?.onGetCurrentMediaPosition()?.toString()?.toDouble() ?: time
                    duration = android()?.onGetCurrentMediaDuration()?.toString()?.toDouble() ?: duration
                    android()?.run { onGetVolume(); onIsMuted() }
                    val skip = ad?.skipOffset
                    if (commercial && !skippable && skip != null && time >= skip) {
                        skippable = true
                        send("ON_AD_SKIPPABLE_STATE_CHANGE")
                    }
                }
                "ended" -> if (clip != null && played) next()
            }
        }
    }

    private fun playAdWithUrl(tag: String, autoPlay: Boolean, opener: String, closer: String, bumper: String, skipAdDuration: Int) {
        val id = ++request
        parsed = false; startRequested = false; ad = null; error = null; clips = listOf(); index = -1
        thread(isDaemon = true) {
            main.post { android()?.onCoreRequestedUrl(tag) }
            val result = runCatching { readVast(tag) }
            result.exceptionOrNull()?.let { e -> main.post { android()?.onRequestUrlFailed(tag, e.toString()) } }
            main.post {
                if (id != request) return@post
                val read = result.getOrNull()
                ad = read?.let { Ad(it.media, it.duration, it.clickThrough, skipAdDuration.takeIf { s -> s > 0 }?.toDouble() ?: it.skipOffset, it.impression) }
                error = result.exceptionOrNull()?.let { "Ad tag $tag could not be read: $it" }
                clips = if (read == null) listOf() else listOf(opener to "opener", bumper to "bumper", read.media to "commercial", closer to "closer")
                    .filter { it.first != "null" && it.first.isNotEmpty() }.map { Clip(it.first, it.second) }
                parsed = true
                call { onAdTagLoaded(autoPlay) }
                if (error == null) send("ON_AD_TAG_PARSED")
                if (startRequested) startAdSlot()
            }
        }
    }

    private fun startAdSlot() {
        startRequested = false
        index = -1
        skippable = false
        if (error != null) send("ON_AD_ERROR") else next()
    }

    private fun next() {
        index++
        played = false
        time = 0.0
        duration = 0.0
        clip?.let { c -> call { onLoadMedia(c.url, true, c.variant == "commercial") } } ?: run {
            index = clips.size
            send("ON_AD_SLOT_COMPLETE")
        }
    }

    /** Ad-info headers go out only when their type changes. */
    private fun send(type: String) {
        if (type == header) return
        header = type
        call { onEventCallback("{\"type\":\"$type\"}") }
    }

    private fun call(block: SmartCoreJsInterface.() -> Unit) {
        main.post { android()?.block() }
    }

    private fun readVast(tag: String): Ad? {
        val connection = URL(tag).openConnection().apply { connectTimeout = 5000; readTimeout = 5000 }
        val vast = connection.getInputStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
        require(vast.tagName == "VAST") { "no VAST document" }
        val linear = vast.getElementsByTagName("Linear").item(0) as Element? ?: return null
        fun text(name: String) = linear.getElementsByTagName(name).item(0)?.textContent?.trim()?.takeIf { it.isNotEmpty() }
        val duration = seconds(text("Duration") ?: "0")
        val skipOffset = linear.getAttribute("skipoffset").takeIf { it.isNotEmpty() }
            ?.let { if (it.endsWith("%")) duration * it.dropLast(1).toDouble() / 100 else seconds(it) }
        val impression = vast.getElementsByTagName("Impression").item(0)?.textContent?.trim()
        return Ad(text("MediaFile") ?: error("no MediaFile"), duration, text("ClickThrough"), skipOffset, impression)
    }

    private fun seconds(time: String) = time.split(':').fold(0.0) { sum, part -> sum * 60 + part.toDouble() }
}

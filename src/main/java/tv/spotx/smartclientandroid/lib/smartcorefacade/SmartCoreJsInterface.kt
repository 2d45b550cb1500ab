/*
 * Lists the calls that JavaScript in an Android WebView can make on the native side: play and
 * pause, volume and mute, media loading, position and duration queries, seeking, URL request
 * results, ad events and error reporting. Each method carries @JavascriptInterface, which WebView
 * requires on any method a page may call.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.webkit.JavascriptInterface

interface SmartCoreJsInterface {
    @JavascriptInterface
    fun onGetVolume(): Float

    @JavascriptInterface
    fun onSetVolume(volume: Float)

    @JavascriptInterface
    fun onSetMute(shouldMute: Boolean)

    @JavascriptInterface
    fun onPlay()

    @JavascriptInterface
    fun onPause()

    @JavascriptInterface
    fun onLoadMedia(url: String, autoPlay: Boolean, disableSeeking: Boolean)

    @JavascriptInterface
    fun onCoreRequestedUrl(url: String)

    @JavascriptInterface
    fun onIsPaused(): Boolean

    @JavascriptInterface
    fun onIsMuted(): Boolean

    @JavascriptInterface
    fun onGetCurrentMediaPosition(): Float

    @JavascriptInterface
    fun onGetCurrentMediaDuration(): Float

    @JavascriptInterface
    fun onSeek(offset: Long)

    @JavascriptInterface
    fun onRequestUrlFailed(url: String, exception: String)

    @JavascriptInterface
    fun onEventCallback(adInfoHeader: String)

    @JavascriptInterface
    fun onAdTagLoaded(usesAutoPlay: Boolean)

    @JavascriptInterface
    fun getError(): String
}

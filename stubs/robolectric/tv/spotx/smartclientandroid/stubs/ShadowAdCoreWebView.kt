// Stands in for android.webkit.WebView with the JavaScript ad core running in it (Robolectric's WebView runs no
// JavaScript): a page load reports onPageFinished, and PlainAdCore answers evaluateJavascript.
package tv.spotx.smartclientandroid.stubs

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreJsInterface

@Implements(WebView::class)
class ShadowAdCoreWebView : ShadowWebView() {
    private val main = Handler(Looper.getMainLooper())
    private val core = PlainAdCore { getJavascriptInterface("Android") as SmartCoreJsInterface? }

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val value = core.answer(script)
        main.post { callback?.onReceiveValue(value) }
        main.post { core.act(script) }
    }
}

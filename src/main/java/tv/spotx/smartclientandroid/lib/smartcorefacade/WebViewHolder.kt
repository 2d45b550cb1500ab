/*
 * Hosts a hidden WebView that loads bundled JavaScript assets inlined into an HTML template, and
 * lets callers run scripts in it and get string results back. initialize creates the view in a
 * coroutine on the main scope. evaluateJavaScript passes the same mutex to its builder, so
 * creation and evaluations share one lock. Only the first evaluation waits, for up to one second,
 * for the page-finished signal. Each script result comes back through a callback and is handed
 * over on a channel with a five-second limit.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import de.galrovan.utils.coroutines.builder.asyncEx
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.misc.asUnit

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.utils.Constants
import tv.spotx.smartclientandroid.lib.utils.JsConsole
import tv.spotx.smartclientandroid.lib.utils.blockApplyOverrideConfiguration
import tv.spotx.smartclientandroid.lib.utils.fixContextForLollipopWebViewBug
import tv.spotx.smartclientandroid.lib.utils.readAsset
import tv.spotx.smartclientandroid.lib.utils.toGone

class WebViewHolder(koinDi: IKoinDi) : IWebViewHolder, IKoinDi by koinDi {

    companion object {
        const val JS_SMARTCLIENTCORE_FILE = "smartclientcore.min.js"
        const val JS_EVENT_DISPATCHER_FILE = "EventDispatcher.js"
        const val JS_FACADE_FILE = "FacadeBase.js"
        const val JS_MAIN_FILE = "SmartclipdemoMain.js"
        const val OMID_SDK_FILE = "omsdk-v1.js"
        const val JS_START_AD_TAG_FILE = "StartAdTag.js"
        const val JS_URL_HANDLER = "UrlHandler.js"
        const val JS_INDEX_HTML = "index.html"
        const val JS_INTERFACE_NAME = "Android"
        const val JS_CONSOLE_INTERFACE_NAME = "console"

        /**
         * Turns a raw evaluateJavascript result into a string: the literal "null" becomes null,
         * otherwise whitespace and one pair of surrounding quotes are stripped, so " \"abc\" "
         * becomes "abc".
         */
        fun String.parseJsString(): String? {
            return if (this == "null") null else trim().removeSurrounding("\"").trim()
        }

        /**
         * Only the exact text "true" counts; "\"true\"" or " true" give false.
         */
        fun String.parseJsBoolean(): Boolean {
            return this == "true"
        }
    }

    private val context by lazy { koin.rootScope.get<Context>() }
    private val jsInterface by lazy { koin.rootScope.get<SmartCoreJsInterface>() }
    internal val scope by lazy { koin.rootScope.get<MainCoroutineScope>() }

    /**
     * Assigned only inside the coroutine started by initialize, so reading it earlier throws;
     * release guards this with webViewCreated.
     */
    private lateinit var webView: WebView

    /**
     * Handed to the builders that create the view and that evaluate scripts.
     */
    private val mutex = Mutex()

    private var webViewCreated = false

    override fun initialize() {
        @Suppress("DeferredResultUnused")
        scope.launchEx(mutex = mutex) {
            webView = initializeWebView(WebView(context.fixContextForLollipopWebViewBug))
        }.asUnit()
    }

    private fun initializeWebView(newWebView: WebView): WebView {
        // Zero size and gone: the page runs but is never shown.
        newWebView.layoutParams = ViewGroup.LayoutParams(0, 0)
        newWebView.toGone()
        newWebView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // File-URL access stays off because the page is loaded from a string with an https
            // base, not from a file.
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
            blockNetworkLoads = false
            cacheMode = WebSettings.LOAD_NO_CACHE

            // Appends to the WebView's default user agent rather than replacing it.
            userAgentString += Constants.USER_AGENT_SUFFIX
        }

        // Remote content debugging is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (newWebView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        // Page script reaches these objects under the names console and Android.
        newWebView.addJavascriptInterface(JsConsole(), JS_CONSOLE_INTERFACE_NAME)
        newWebView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME)

        newWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                @Suppress("DeferredResultUnused")
                scope.launchEx {
                    // The safe call makes this a no-op once the first evaluation has consumed and
                    // cleared the channel.
                    onPageFinishedCalled?.send(true)
                }
            }
        }

        with(newWebView.context) {
            // The assets are joined with newlines in this fixed order into one string.
            val smartCoreJavaScriptData =
                "${readAsset(JS_SMARTCLIENTCORE_FILE)}\n" +
                        "${readAsset(JS_EVENT_DISPATCHER_FILE)}\n" +
                        "${readAsset(JS_FACADE_FILE)}\n" +
                        "${readAsset(JS_URL_HANDLER)}\n" +
                        "${readAsset(JS_MAIN_FILE)}\n" +
                        "${readAsset(OMID_SDK_FILE)}\n" +
                        "${readAsset(JS_START_AD_TAG_FILE)}"
            // The index.html asset is a format string whose first specifier receives the joined
            // scripts.
            val htmlFile = String.format(readAsset(JS_INDEX_HTML), smartCoreJavaScriptData)
            newWebView.loadDataWithBaseURL(
                "https://localhost",
                htmlFile,
                "text/html; charset=utf-8",
                "UTF-8",
                null
            )
        }

        when {
            // The view is made focusable only when blockApplyOverrideConfiguration is true.
            blockApplyOverrideConfiguration -> {
                newWebView.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
            }
        }

        webViewCreated = true

        return newWebView
    }

    override suspend fun evaluateJavaScript(script: String): String? =
        scope.asyncEx("", mutex = mutex) {
            suspendUntilOnPageFinishedGetsCalled()
            evaluateJavaScriptInternal(script)
        }.await()

    /**
     * Starts non-null, so only the first evaluation waits for the page-finished signal.
     */
    private var onPageFinishedCalled: Channel<Boolean>? = Channel()

    /**
     * The timeout is swallowed and the finally block closes and clears the channel, so later calls
     * return at once through the elvis check.
     */
    private suspend fun suspendUntilOnPageFinishedGetsCalled() {
        val channel = onPageFinishedCalled ?: return

        try {
            withTimeout(1000) {
                channel.receive()
            }
        } catch (e: TimeoutCancellationException) {
            // page did not report finishing in time; continue anyway
        } finally {
            channel.close()
            onPageFinishedCalled = null
        }
    }

    private suspend fun evaluateJavaScriptInternal(script: String): String? {
        val resultChannel = Channel<String>()

        // The callback hands the result to a coroutine because send on this unbuffered channel
        // suspends until waitForResult receives.
        webView.evaluateJavascript(script) {
            @Suppress("DeferredResultUnused")
            scope.launchEx {
                resultChannel.send(it)
            }
        }
        return waitForResult(resultChannel)
    }

    /**
     * Returns "" after a five-second timeout and null for a JavaScript null. Otherwise it returns
     * the parsed text, so a script yielding 42 gives "42".
     */
    private suspend fun waitForResult(resultChannel: Channel<String>): String? {
        var result: String? = ""

        try {
            result = withTimeout(5000) {
                resultChannel.receive().parseJsString()
            }
        } catch (t: TimeoutCancellationException) {
            Log.e("throwable=$t @ resultChannel.receive")
        }
        return result
    }

    override fun release() {
        // Only the Android interface is removed; the console interface stays registered.
        if (webViewCreated) webView.removeJavascriptInterface(JS_INTERFACE_NAME)
    }
}

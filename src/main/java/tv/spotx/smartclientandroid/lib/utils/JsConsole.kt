/*
 * Exposes log to WebView JavaScript and forwards each message to debug logging.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.webkit.JavascriptInterface
import de.galrovan.utils.log.Log

internal class JsConsole {

    @JavascriptInterface
    fun log(msg: String) {
        Log.d(msg)
    }
}

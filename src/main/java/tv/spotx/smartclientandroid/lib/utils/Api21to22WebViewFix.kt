package tv.spotx.smartclientandroid.lib.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * Known issue in older implementations of the webview
 *
 * Api level 21 and 22 (Android 5 and 5.1) need a fresh configuration context for the webview.
 */
val blockApplyOverrideConfiguration: Boolean
    get() {
        val api = Build.VERSION.SDK_INT
        // Both bounds are inclusive, so API 21 and API 22 match and nothing else does.
        return api in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1
    }

/**
 * On api level 21 and 22 a new context with an empty configuration is created, otherwise the context
 * itself is returned.
 */
internal val Context.fixContextForLollipopWebViewBug: Context
    get() {
        val api = Build.VERSION.SDK_INT
        return if (api in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) {
            // An empty Configuration carries no overrides, so the WebView gets a new context
            // object rather than this one.
            createConfigurationContext(Configuration())
        } else {
            this
        }
    }

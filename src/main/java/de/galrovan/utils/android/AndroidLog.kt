/*
 * Connects Log to logcat, printing each message at a priority mapped from its level under the
 * stored tag.
 */
package de.galrovan.utils.android

import android.content.Context
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogElement
import de.galrovan.utils.log.LogLevel

/**
 * Sends Log output to logcat; the element is registered on the first call only.
 */
object AndroidLog {
    private var tag: String? = null

    fun initialize(context: Context, tag: String) {
        // The element reads the tag at each call, so a later initialize changes the tag without
        // registering a second element.
        if (this.tag == null) Log + object : LogElement {
            // Returning msg unchanged passes the same text on to any later element.
            override fun log(level: LogLevel?, msg: String) = msg.also { android.util.Log.println(priority(level), this@AndroidLog.tag, it) }
        }
        this.tag = tag
    }

    private fun priority(level: LogLevel?) = when (level) {
        LogLevel.VERBOSE -> android.util.Log.VERBOSE
        LogLevel.DEBUG -> android.util.Log.DEBUG
        LogLevel.WARN -> android.util.Log.WARN
        LogLevel.ERROR -> android.util.Log.ERROR
        else -> android.util.Log.INFO
    }
}

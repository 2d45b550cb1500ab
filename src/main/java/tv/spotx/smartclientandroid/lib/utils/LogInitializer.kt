/*
 * Starts Android logging under one tag and adds a log element that copies messages into LogCache,
 * so that later calls to Log also reach that cache.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.content.Context

import de.galrovan.utils.android.AndroidLog
import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogElement
import de.galrovan.utils.log.LogLevel

object LogInitializer : (Context) -> Unit {
    private const val TAG = "Smartclip"

    override fun invoke(context: Context) {
        AndroidLog.initialize(context, TAG)
        Log.plus(object : LogElement {
            override fun log(level: LogLevel?, msg: String): String {
                // Messages with a null level are still returned but are not cached.
                level?.let {
                    LogCache.addMsg(it, msg)
                }
                return msg
            }
        })
    }
}

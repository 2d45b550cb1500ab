/*
 * Opens a click-through URL in an external app by sending an ACTION_VIEW intent, switching to the
 * main dispatcher first.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.content.Context
import android.content.Intent
import de.galrovan.utils.coroutines.builder.withContextEx
import de.galrovan.utils.log.Log
import kotlinx.coroutines.Dispatchers

class BrowserHelper(private val context: Context) {

    suspend fun openUrl(clickThroughUrl: String) {
        withContextEx(Unit, Dispatchers.Main) {
            Log.i("open browser for $clickThroughUrl")
            // The URI is built from the raw string; the system picks the app that handles it.
            val clickThroughIntent = Intent(Intent.ACTION_VIEW, clickThroughUrl.toUri())
            context.startActivity(clickThroughIntent)
        }
    }
}

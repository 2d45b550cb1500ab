/*
 * Moshi adapter that maps Date to and from a string of epoch milliseconds.
 */
package tv.spotx.smartclientandroid.lib.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

internal class DateAdapter {

    /**
     * Non-numeric input makes toLong throw NumberFormatException.
     */
    @FromJson
    fun fromJson(json: String) = Date(json.toLong())

    @ToJson
    fun toJson(date: Date) = date.time.toString()
}

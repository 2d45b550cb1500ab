/*
 * Parses timestamps of the form yyyy-MM-dd'T'HH:mm:ss.SSS plus an ISO zone suffix into epoch
 * millis for subclasses, and turns a string into a TimeEx.
 */
package de.galrovan.utils.time

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

open class TimeParseHelper {
    protected fun String.stringToMillis(timeZone: TimeZone) = try {
        var dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault())
        dateFormat.timeZone = timeZone
        dateFormat.parse(this).time
    }
    catch (e: Throwable){
        // Any failure, including a pattern mismatch, becomes an IllegalArgumentException, and the
        // original cause is not kept.
        throw IllegalArgumentException("Can not parse Date from ${this}")
    }

}

fun String.parse() = TimeEx(this)

package de.galrovan.utils.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats epoch millis for StringConverter; formatTime can be replaced.
 */
object StringConverterDelegate {
    var formatTime: (DateFormat, Long, TimeZone) -> Any = { format, millis, zone ->
        SimpleDateFormat(pattern(format), Locale.getDefault()).apply { timeZone = zone }.format(Date(millis))
    }

    // COMPLETE and EXCHANGE use the layout TimeParseHelper parses.
    private fun pattern(format: DateFormat) = when (format) {
        DateFormat.COMPLETE, DateFormat.EXCHANGE -> "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        DateFormat.DATE_ONLY -> "yyyy-MM-dd"
        DateFormat.TIME_ONLY -> "HH:mm:ss"
        DateFormat.HuM -> "HH:mm"
        DateFormat.PLOT -> "dd.MM. HH:mm"
        DateFormat.FILENAME -> "yyyyMMdd_HHmmss"
    }
}

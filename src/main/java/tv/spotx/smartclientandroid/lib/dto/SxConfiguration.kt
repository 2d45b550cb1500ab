package tv.spotx.smartclientandroid.lib.dto

import android.content.Context
import kotlin.text.Regex
import tv.spotx.smartclientandroid.lib.utils.dpToPx
import tv.spotx.smartclientandroid.lib.utils.spToPx

/**
 * The ordinal is matched against SxOrientation, and an unmatched value such as -1 gives null.
 */
fun Int.toRatio(): SxLayoutConfiguration.SxOrientation? {
    return SxLayoutConfiguration.SxOrientation.values().firstOrNull { it.ordinal == this }
}

/**
 * Converts "-1", "-2" or a value like "1.5dip" / "1.5sp" to a size in pixels.
 */
fun String.toSizeParameter(context: Context): Int {
    return when (this) {
        "-1" -> -1
        "-2" -> -2
        else -> when {
            // The pattern is one digit, one character and one digit before the unit. "1.5dip"
            // becomes 1.5 dp in pixels, truncated, while "10.5dip" throws.
            Regex("\\d.\\ddip").matches(this) -> context.dpToPx(take(length - 3).toFloat()).toInt()
            Regex("\\d.\\dsp").matches(this) -> context.spToPx(take(length - 2).toFloat()).toInt()
            else -> throw UnsupportedOperationException("Can not convert \"$this\" to dimension.")
        }
    }
}

fun SxConfiguration.isInstream(): Boolean {
    return useCase == SxAdUseCase.INSTREAM
}

fun SxConfiguration.isOutstream(): Boolean {
    return useCase == SxAdUseCase.OUTSTREAM
}

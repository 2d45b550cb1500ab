/*
 * Holds the mutable settings of one ad slot. Style and string resource ids serve as defaults for
 * its views, and the nullable fields stay unset until a caller assigns them. Top-level extensions
 * convert an int to an SxLayoutConfiguration.SxOrientation by ordinal and parse size strings to
 * pixels through the Context dpToPx and spToPx helpers. Two more extensions test the use case.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.content.Context
import kotlin.text.Regex
import tv.spotx.smartclientandroid.lib.R
import tv.spotx.smartclientandroid.lib.utils.dpToPx
import tv.spotx.smartclientandroid.lib.utils.spToPx

/**
 * Settings of one ad slot. INSTREAM and OUTSTREAM give a fresh instance on each access, since
 * callers change them in place.
 */
class SxConfiguration(val useCase: SxAdUseCase) {
    var title: Int = 0
    var titleStyle: Int = R.style.SxTitle
    var showMuteToggleButton: Boolean = true
    var muteIconStyle: Int = R.style.SxMuteIcon
    var unmuteIconStyle: Int = R.style.SxUnmuteIcon
    var initialMuted: Boolean = false
    var onEndBehaviour: SxOnEndBehaviour = SxOnEndBehaviour.NOTHING
    var repeatButtonStyle: Int = R.style.SxRepeatButton
    var showPlaybackProgress: Boolean = true
    var progressBarStyle: Int = R.style.SxProgressBar
    var allowAdSkipping: Boolean = true
    var skipButtonText: Int = R.string.sx_skip_ad
    var skipButtonStyle: Int = R.style.SxSkipButton
    var clickThroughDialogTitle: Int = R.string.sx_click_through_title
    var clickThroughDialogMessage: Int = R.string.sx_click_through_message
    var clickThroughDialogPositiveAnswer: Int = android.R.string.ok
    var clickThroughDialogNegativeAnswer: Int = android.R.string.cancel
    var layoutConfiguration: SxLayoutConfiguration = SxLayoutConfiguration()
    /**
     * Function type: it receives a (Boolean) -> Unit callback and returns a nullable Boolean; the
     * property itself is null by default.
     */
    var clickThroughListener: ((callback: (Boolean) -> Unit) -> Boolean?)? = null
    var clickType: SxClickType = SxClickType.CLICKABLE_WITH_CONFIRMATION_DIALOG
    /**
     * Defaults to a list holding only SxVariant.COMMERCIAL.
     */
    var variantsWithProgress: Collection<SxVariant> = listOf(SxVariant.COMMERCIAL)
    var skipAdDuration: Int = -1
    var omidPartnerName: String? = null
    var omidPartnerSdkOrAppVersion: String? = null
    /**
     * desiredBitrate and desiredMimeTypes feed EnvironmentVariables unless debug settings supply
     * their own values.
     */
    var desiredBitrate: Int? = null
    var desiredMimeTypes: List<String>? = null
    var placementType: SxPlacementType = SxPlacementType()
    var adCategories: List<String>? = null
    var blockedCategories: List<String>? = null
    var extension: List<String>? = null
    var inventoryState: List<String>? = null
    var regulations: List<String>? = null
    var verificationVendors: List<String>? = null
    var apiFrameworks: List<Int>? = null
    var playerCapabilities: List<SxPlayerCapabilities>? = null
    var breakPosition: SxBreakPosition? = null
    var limitAdTracking: Int? = null
    var appName: String? = null
    var contentId: String? = null
    var contentUri: String? = null
    var deviceIp: String? = null
    var domain: String? = null
    var ifa: String? = null
    var ifaType: String? = null
    var latLong: String? = null
    var mediaPlayhead: String? = null

    companion object {
        val INSTREAM: SxConfiguration get() = SxConfiguration(SxAdUseCase.INSTREAM)
        val OUTSTREAM: SxConfiguration get() = SxConfiguration(SxAdUseCase.OUTSTREAM)
    }
}

fun Int.toRatio(): SxLayoutConfiguration.SxOrientation? {
    // Matches by ordinal, so 0 gives the first SxOrientation constant, and any int outside the
    // constants' range gives null instead of throwing.
    return SxLayoutConfiguration.SxOrientation.values().firstOrNull { it.ordinal == this }
}

/**
 * Converts "-1", "-2" or a value like "1.5dip" / "1.5sp" to a size in pixels.
 */
fun String.toSizeParameter(context: Context): Int {
    // "-1" and "-2" pass through unchanged as ints; any other string must be a dip or sp value.
    return when (this) {
        "-1" -> -1
        "-2" -> -2
        else -> when {
            // "1.5dip" matches, and take(length - 3) drops "dip" to leave "1.5", which dpToPx
            // converts and toInt truncates; only one digit fits on each side of the middle
            // character, so "12.5dip" throws.
            Regex("\\d.\\ddip").matches(this) -> context.dpToPx(take(length - 3).toFloat()).toInt()
            // Works the same way for sp, dropping the two-letter suffix before calling spToPx.
            Regex("\\d.\\dsp").matches(this) -> context.spToPx(take(length - 2).toFloat()).toInt()
            else -> throw UnsupportedOperationException("Can not convert \"$this\" to dimension.")
        }
    }
}

fun SxConfiguration.isInstream(): Boolean {
    // Compares the constructor's useCase, so configurations from INSTREAM return true here.
    return useCase == SxAdUseCase.INSTREAM
}

fun SxConfiguration.isOutstream(): Boolean {
    return useCase == SxAdUseCase.OUTSTREAM
}

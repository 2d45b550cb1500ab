/*
 * Holds a snapshot of an ad's public state: flags, size, playback times, volume, attachments,
 * verifications, info and an optional error.
 */
package tv.spotx.smartclientandroid.lib.dto.core

/**
 * Every field has a default, so SxPublicAd() yields a non-linear, unskippable ad with zero sizes
 * and times and no error.
 */
data class SxPublicAd(
    val isExpanded: Boolean = false,
    val isInteractive: Boolean = false,
    val isLinear: Boolean = false,
    val isSkippable: Boolean = false,
    val skipOffset: Int = 0,
    val hasClickThrough: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val remainingTime: Double = 0.0,
    val currentTime: Double = 0.0,
    val duration: Double = 0.0,
    val volume: Float = 0f,
    val companions: List<Any> = listOf(),
    val extensions: List<Any> = listOf(),
    val icons: Any? = null,
    val verifications: List<SxAdVerification> = emptyList(),
    val info: SxAdInfo = SxAdInfo(),
    val error: SxPluginError? = null
)

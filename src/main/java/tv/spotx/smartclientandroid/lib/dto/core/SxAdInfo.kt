package tv.spotx.smartclientandroid.lib.dto.core

import tv.spotx.smartclientandroid.lib.dto.SxVariant

/**
 * The header is set after parsing, from the event the core reported last.
 */
data class SxAdInfo(
    var header: SxAdInfoHeader? = null,
    val variant: SxVariant = SxVariant.UNKNOWN
)

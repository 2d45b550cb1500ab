/*
 * Three optional figures, each null by default, with nothing checking them against each other.
 */
package tv.spotx.smartclientandroid.lib.dto.core

data class SxPublicAdSlot(
    val currentCommercial: Int? = null,
    val totalCommercialsCurrentTime: Double? = null,
    val totalCommercialsDuration: Double? = null
)

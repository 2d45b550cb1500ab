/*
 * Enum of the ad media kinds an ad slot can request.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxAdType {
    VIDEO,
    AUDIO,
    HYBRID
}

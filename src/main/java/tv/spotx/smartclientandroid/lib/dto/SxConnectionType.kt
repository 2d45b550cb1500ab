/*
 * Connection kinds, serialized by ordinal and matched by name from debug settings.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxConnectionType {
    UNKNOWN,
    ETHERNET,
    WIFI,
    WWAN,
    WWAN_2G,
    WWAN_3G,
    WWAN_4G
}

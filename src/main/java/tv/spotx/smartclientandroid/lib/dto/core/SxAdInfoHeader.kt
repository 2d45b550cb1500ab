/*
 * Holds one optional ad event type, null by default.
 */
package tv.spotx.smartclientandroid.lib.dto.core

data class SxAdInfoHeader(val type: SxAdInfoEventType? = null)

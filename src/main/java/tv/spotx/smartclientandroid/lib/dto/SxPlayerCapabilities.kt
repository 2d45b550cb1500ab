/*
 * Lists the player capability values that SxMacros can send as playerCapabilities.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxPlayerCapabilities {
    SKIP, MUTE, AUTOPLAY, MAUTOPLAY, FULLSCREEN, ICON
}

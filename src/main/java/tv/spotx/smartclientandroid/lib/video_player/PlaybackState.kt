/*
 * Closed set of player states; all are singleton objects except ERROR, which carries the failure,
 * and each prints as its class-derived name.
 */
package tv.spotx.smartclientandroid.lib.video_player

import tv.spotx.smartclientandroid.lib.utils.getName

sealed class PlaybackState {
    override fun toString() = name

    val name get() = this::class.getName()

    object IDLE : PlaybackState()
    object BUFFERING : PlaybackState()
    object PLAYING : PlaybackState()
    object PAUSED : PlaybackState()
    object ENDED : PlaybackState()
    data class ERROR(val throwable: Throwable) : PlaybackState()
}

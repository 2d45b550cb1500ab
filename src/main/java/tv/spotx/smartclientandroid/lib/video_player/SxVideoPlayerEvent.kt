/*
 * Snapshot of player state passed with events.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

data class SxVideoPlayerEvent(
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val position: Long = 0,
    val duration: Long = -1,
    val contentUri: Uri? = null
) {
    /**
     * E.g. position 0 with duration 1000 passes; the default duration -1 always fails.
     */
    private val isTimeValid = position >= 0 && duration > 0 && position < duration
    val isValidPlaying = playbackState == PlaybackState.PLAYING && isTimeValid
}

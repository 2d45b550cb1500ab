/*
 * Maps each sequencer playback state onto the video player's PlaybackState, exposed through
 * playbackState.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

enum class SxSequencerPlaybackState(val playbackState: PlaybackState) {
    /**
     * NONE corresponds to the player's IDLE state.
     */
    NONE(PlaybackState.IDLE),
    BUFFERING(PlaybackState.BUFFERING),
    PAUSE(PlaybackState.PAUSED),
    PLAY(PlaybackState.PLAYING),
    END(PlaybackState.ENDED)
}

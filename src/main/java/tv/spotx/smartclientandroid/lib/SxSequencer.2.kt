package tv.spotx.smartclientandroid.lib

import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

/**
 * IDLE and ERROR both map to NONE, so the sequencer state cannot tell an error from idle.
 */
internal val PlaybackState.sequencerPlaybackState: SxSequencerPlaybackState
  get() = when (this) {
    PlaybackState.IDLE -> SxSequencerPlaybackState.NONE
    PlaybackState.BUFFERING -> SxSequencerPlaybackState.BUFFERING
    PlaybackState.PLAYING -> SxSequencerPlaybackState.PLAY
    PlaybackState.PAUSED -> SxSequencerPlaybackState.PAUSE
    PlaybackState.ENDED -> SxSequencerPlaybackState.END
    is PlaybackState.ERROR -> SxSequencerPlaybackState.NONE
  }

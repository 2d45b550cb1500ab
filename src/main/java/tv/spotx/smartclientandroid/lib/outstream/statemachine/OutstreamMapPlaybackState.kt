package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

/**
 * Stores the reported playback state and maps it onto the next [OutstreamState];
 * idle and error states cause no transition, an error also fires `ERROR`.
 */
internal suspend fun ExecutorScope.mapPlaybackState(machine: OutstreamStateMachine): OutstreamState? {
    // The state is stored before mapping, so IDLE and ERROR are recorded even though they cause no
    // transition.
    machine.playbackState = eventData<OutstreamData.MediaPlaybackState>().state
    return when (machine.playbackState) {
        // A null result keeps the machine in its current state.
        PlaybackState.IDLE -> null
        PlaybackState.BUFFERING -> OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING
        PlaybackState.PLAYING -> OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING
        PlaybackState.PAUSED -> OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED
        PlaybackState.ENDED -> OutstreamState.MEDIA_ENDED
        is PlaybackState.ERROR -> { machine.eventType = SxEventType.ERROR; null }
    }
}

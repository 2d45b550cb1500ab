package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.net.Uri

import de.galrovan.utils.statemachine.ExecutorScope

/** Stores the media URI and, if present, loads it into the player and starts autoplay. */
internal suspend fun ExecutorScope.loadMedia(machine: OutstreamStateMachine): OutstreamState.MEDIA_LOADED? {
    machine.mediaUri = eventData<OutstreamData.MediaUrl>().url
    // A null URL is still stored, but nothing loads and no transition is returned.
    return machine.mediaUri?.let { uri: Uri ->
        machine.playerWrapper.loadAd(uri)
        machine.playerWrapper.playWhenReady = true
        OutstreamState.MEDIA_LOADED
    }
}

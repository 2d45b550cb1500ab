/*
 * Adds content loading, plus ad-sequence-end and content-seek hooks, to the player wrapper.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

interface IInstreamVideoPlayerWrapper : IVideoPlayerWrapper {

    suspend fun loadContent()

    override fun loadAd(uri: Uri)

    suspend fun sequenceFinished() {
        // By default, do nothing
    }

    /**
     * By default every remaining ad slot is kept and removed slots are ignored.
     */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ) = remainingAdSlots
}

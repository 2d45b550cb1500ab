package tv.spotx.smartclientandroid.lib.instream

import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

/**
 * Implementers must supply playback control, duration, position, mute, showAd and showContent; the
 * other callbacks default to doing nothing, so only the needed ones must be overridden.
 */
@Deprecated(message = "Please use IInstreamVideoPlayerWrapper instead.")
interface SxInstreamPlayerDelegate {
    /**
     * Pause/resume playback
     *
     * @param active
     */
    suspend fun setPlaybackActive(active: Boolean)

    /**
     * Get current content video duration
     *
     */
    val currentVideoDuration: Long?

    /**
     * Get current position in content video
     *
     */
    val currentVideoPosition: Long?

    /**
     * Mute content video.
     */
    var mute: Boolean

    /**
     * Begin ad playback
     *
     * @param videoUrl
     */
    suspend fun showAd(videoUrl: String)

    /**
     * Return back to content video playback
     */
    suspend fun showContent()

    /**
     * Receives the info of an ad. Does nothing unless implemented.
     *
     * @param adInfo
     */
    suspend fun onNewAdInfo(adInfo: SxAdInfo) {
    }

    /**
     * Seeks the content video. Does nothing unless implemented.
     *
     * @param offset seek position in milliseconds
     */
    suspend fun seek(offset: Long) {
    }

    /**
     * Called when the ad sequence finished. Does nothing unless implemented.
     *
     */
    suspend fun sequenceFinished() {
    }

    /**
     * Applies the layout configuration. Does nothing unless implemented.
     *
     * @param configuration
     */
    suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) {
    }

    /**
     * Expected to return new ad slots that can be showed to viewer
     * If not implemented, remainingAdSlots will be returned
     */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>
    ): List<SxSequencerAdSlot> {
        // The default drops removedAdSlots, so slots removed by the seek stay removed; an override
        // may return a different list, including some removed slots.
        return remainingAdSlots
    }
}

/*
 * Pairs an ad tag with its trigger position and optional opener, closer, bumper.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

data class SxSequencerAdSlot(
    val adTag: String,
    val position: SxSequencerPosition,
    val opener: String? = null,
    val closer: String? = null,
    val bumper: String? = null
)

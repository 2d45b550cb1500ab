/*
 * Ad slot trigger; match reports whether it fires for given position and duration.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

interface SxSequencerPosition {
    val value: Any
    fun match(position: Long, duration: Long): Boolean
}

/*
 * Fires once the device clock reaches the given date; playback position and duration are ignored.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

import java.util.Date

internal class SxSequencerDatePosition(override val value: Date) : SxSequencerPosition {

    override fun match(position: Long, duration: Long): Boolean {
        return Date().compareTo(value) >= 0
    }

}

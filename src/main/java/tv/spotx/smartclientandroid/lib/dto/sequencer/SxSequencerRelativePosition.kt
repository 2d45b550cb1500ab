package tv.spotx.smartclientandroid.lib.dto.sequencer

import java.math.MathContext
import java.math.RoundingMode

internal class SxSequencerRelativePosition(override val value: Double) : SxSequencerPosition {

    /**
     * A zero duration (e.g. media not prepared yet) matches nothing.
     */
    override fun match(position: Long, duration: Long): Boolean {
        if (duration == 0L) return false
        // Ratio rounded to two significant digits
        val relativePosition: Double =
            (position / duration.toDouble()).toBigDecimal(MathContext(2, RoundingMode.HALF_EVEN)).toDouble()
        // Example: 995 of 1000 rounds 0.995 to 1.0, so value 1.0 matches.
        return relativePosition >= value
    }

}

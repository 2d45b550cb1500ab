/*
 * Steps through points in time the same way DurationExProgression steps through durations. A
 * closed range of ITimeEx plus a duration step becomes a TimeExProgression. Its iterator returns
 * start + step * index while that stays at or below end. The `until` function moves the exclusive
 * end back one millisecond through toTime, and a Number step counts as milliseconds.
 */
package de.galrovan.utils.time.progression

import de.galrovan.utils.time.ITimeEx
import de.galrovan.utils.time.base.plus
import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.toTime

class TimeExProgression(
    val start: ITimeEx,
    val end: ITimeEx,
    val step: IDurationEx
) :
    Iterable<ITimeEx> {
    override fun iterator(): Iterator<ITimeEx> {
        return object : Iterator<ITimeEx> {
            private var index = 0

            override fun hasNext(): Boolean {
                // Checks the value next() returns, so iteration stops before passing end.
                return this@TimeExProgression.start + this@TimeExProgression.step * index <= end
            }

            override fun next(): ITimeEx {
                // next does not call hasNext, so calling it after the end still returns a time
                // past end.
                return this@TimeExProgression.start + this@TimeExProgression.step * index++
            }
        }
    }
}

infix fun ITimeEx.until(other: ITimeEx): ClosedRange<ITimeEx> {
    // With other at 5000 ms, the inclusive end becomes 4999 ms.
    return this..(other.millis - 1).toTime()
}

/**
 * The Number step is converted with milliseconds before building the progression.
 */
infix fun ClosedRange<ITimeEx>.step(step: Number): TimeExProgression {
    return TimeExProgression(start, endInclusive, step.milliseconds)
}

infix fun ClosedRange<ITimeEx>.step(step: IDurationEx): TimeExProgression {
    return TimeExProgression(start, endInclusive, step)
}

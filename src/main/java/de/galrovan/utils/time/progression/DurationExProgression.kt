/*
 * Builds stepped sequences of durations from a closed range and a step. The `until` function makes
 * a range with an exclusive end, and each `step` overload wraps a range's bounds and a step in a
 * DurationExProgression. Its iterator yields start + step * index for index 0, 1, 2 and so on,
 * while that value stays at or below end.
 */
package de.galrovan.utils.time.progression

import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.base.plus
import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.duration.toDuration

class DurationExProgression(
    val start: IDurationEx,
    val end: IDurationEx,
    val step: IDurationEx
) :
    Iterable<IDurationEx> {

    override fun iterator(): Iterator<IDurationEx> {
        return object : Iterator<IDurationEx> {
            private var index = 0

            override fun hasNext(): Boolean {
                // The candidate is recomputed from the index instead of accumulated, so repeated
                // hasNext calls change nothing.
                return this@DurationExProgression.start + this@DurationExProgression.step * index <= end
            }

            override fun next(): IDurationEx {
                // Post-increment returns this index's value, then advances for the next check.
                return this@DurationExProgression.start + this@DurationExProgression.step * index++
            }
        }
    }
}

infix fun IDurationEx.until(other: IDurationEx): ClosedRange<IDurationEx> {
    // Subtracting one millisecond gives ClosedRange an inclusive end, so 0 until 1000 ms covers
    // 0..999 ms.
    return this..(other.millis - 1).toDuration(TimeUnit.MS)
}

/**
 * A Number step is converted with milliseconds.
 */
infix fun ClosedRange<IDurationEx>.step(step: Number): DurationExProgression {
    return DurationExProgression(start, endInclusive, step.milliseconds)
}

infix fun ClosedRange<IDurationEx>.step(step: IDurationEx): DurationExProgression {
    return DurationExProgression(start, endInclusive, step)
}

package de.galrovan.utils.time.progression

import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.duration.toDuration

/**
 * Turns an exclusive end into an inclusive one by stepping back one millisecond, e.g. 0 ms until
 * 1000 ms gives 0..999 ms.
 */
infix fun IDurationEx.until(other: IDurationEx): ClosedRange<IDurationEx> {
    return this..(other.millis - 1).toDuration(TimeUnit.MS)
}

/**
 * A Number step is converted with milliseconds.
 */
infix fun ClosedRange<IDurationEx>.step(step: Number): DurationExProgression {
    val start = start
    val end = endInclusive
    return DurationExProgression(start, end, step.milliseconds)
}

infix fun ClosedRange<IDurationEx>.step(step: IDurationEx): DurationExProgression {
    val start = start
    val end = endInclusive
    return DurationExProgression(start, end, step)
}

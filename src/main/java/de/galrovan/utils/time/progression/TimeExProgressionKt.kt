package de.galrovan.utils.time.progression

import de.galrovan.utils.time.ITimeEx
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.toTime

/**
 * The inclusive end is one millisecond before other, so other itself is excluded.
 */
infix fun ITimeEx.until(other: ITimeEx): ClosedRange<ITimeEx> {
    return this..(other.millis - 1).toTime()
}

/**
 * The Number step is converted with milliseconds before building the progression.
 */
infix fun ClosedRange<ITimeEx>.step(step: Number): TimeExProgression {
    val start = start
    val end = endInclusive
    return TimeExProgression(start, end, step.milliseconds)
}

infix fun ClosedRange<ITimeEx>.step(step: IDurationEx): TimeExProgression {
    val start = start
    val end = endInclusive
    return TimeExProgression(start, end, step)
}

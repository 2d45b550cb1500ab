/*
 * Millisecond duration that equals any IDurationEx with the same millis, plus Number helpers that
 * build durations in a unit.
 */
package de.galrovan.utils.time.duration

import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.base.TimeUnit.MS
import de.galrovan.utils.time.base.TimeUnit.SECOND

open class DurationEx(override val millis: Long) : IDurationEx {
    // The value is converted in Double, so 1.5 seconds gives 1500 ms.
    constructor(value: Number, unit: TimeUnit = MS) : this((value.toDouble() * unit.factor).toLong())

    override fun equals(other: Any?) = other is IDurationEx && other.millis == millis
    override fun hashCode() = millis.hashCode()
    override fun toString() = "${millis}ms"
}

/**
 * Truncates through the Double constructor, e.g. 0.0004.seconds gives 0 ms and 2.9.milliseconds
 * gives 2 ms.
 */
fun Number.toDuration(unit: TimeUnit = MS): IDurationEx = DurationEx(this, unit)

val Number.milliseconds: IDurationEx get() = toDuration(MS)

val Number.seconds: IDurationEx get() = toDuration(SECOND)

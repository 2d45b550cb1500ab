/*
 * Coroutine delay for durations, plus tick progressions that step through time or duration ranges.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.progression.DurationExProgression
import de.galrovan.utils.time.progression.TimeExProgression
import de.galrovan.utils.time.progression.step
import kotlinx.coroutines.delay

suspend fun delay(time: IDurationEx): Unit = delay(time.millis)

/**
 * The step is interval times count, so count 3 with a 5-minute interval advances 15 minutes from
 * start.
 */
fun ClosedRange<ITimeEx>.ticks(interval: IDurationEx, count: Int = 1): TimeExProgression = (start..endInclusive) step (interval * count)

/**
 * Without JvmName, this overload would clash with the ITimeEx one on the JVM, since both erase to
 * ClosedRange.
 */
@JvmName("ticksDuration")
fun ClosedRange<IDurationEx>.ticks(interval: IDurationEx, count: Int = 1): DurationExProgression = (start..endInclusive) step (interval * count)

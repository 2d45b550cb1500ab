/*
 * Wraps numbers and millisecond holders as TimeEx in the default zone, treating bare numbers as
 * milliseconds.
 */
@file:JvmName("TimeExKt")

package de.galrovan.utils.time

import de.galrovan.utils.time.base.IMillisecondHolder
import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.base.TimeUnit.MS

fun Number.toTime(unit: TimeUnit) = TimeEx(this, unit)
fun Number.toTime() = this.toTime(MS)
/**
 * Any zone the holder carries is dropped here.
 */
fun IMillisecondHolder.getTime(): ITimeEx = millis.toTime()

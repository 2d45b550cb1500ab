/*
 * Operator overloads that do arithmetic on the raw millis of time points, durations and plain
 * numbers, and wrap each result in a new TimeEx or DurationEx. Each signature fixes its result
 * type: for example, time minus time gives a duration, while duration plus time gives a time. Long
 * arithmetic wraps silently on overflow.
 */
package de.galrovan.utils.time.base

import de.galrovan.utils.time.ITimeEx
import de.galrovan.utils.time.TimeEx
import de.galrovan.utils.time.duration.DurationEx
import de.galrovan.utils.time.duration.IDurationEx

/**
 * Number operands go through toLong, so fractions are cut off: a TimeEx of 1000 plus 2.7 gives
 * 1002.
 */
operator fun ITimeEx.plus(other: Number): ITimeEx = TimeEx(this.millis + other.toLong())

operator fun IDurationEx.plus(other: Number): IDurationEx = DurationEx(this.millis + other.toLong())

operator fun ITimeEx.plus(other: ITimeEx): IDurationEx = DurationEx(this.millis + other.millis)

operator fun ITimeEx.plus(other: IDurationEx): ITimeEx = TimeEx(this.millis + other.millis)

operator fun IDurationEx.plus(other: IDurationEx): IDurationEx = DurationEx(this.millis + other.millis)

operator fun IDurationEx.plus(other: ITimeEx): ITimeEx = TimeEx(this.millis + other.millis)

operator fun Number.plus(other: IDurationEx): IDurationEx = DurationEx(this.toLong() + other.millis)

operator fun Number.plus(other: ITimeEx): ITimeEx = TimeEx(this.toLong() + other.millis)

operator fun ITimeEx.minus(other: Number): ITimeEx = TimeEx(this.millis - other.toLong())

operator fun IDurationEx.minus(other: Number): IDurationEx = DurationEx(this.millis - other.toLong())

/**
 * Difference of two instants: 5000 minus 2000 millis gives DurationEx(3000), and an earlier first
 * operand gives a negative duration.
 */
operator fun ITimeEx.minus(other: ITimeEx): IDurationEx = DurationEx(this.millis - other.millis)

operator fun ITimeEx.minus(other: IDurationEx): ITimeEx = TimeEx(this.millis - other.millis)

operator fun IDurationEx.minus(other: IDurationEx): IDurationEx = DurationEx(this.millis - other.millis)

operator fun IDurationEx.minus(other: ITimeEx): ITimeEx = TimeEx(this.millis - other.millis)

operator fun Number.minus(other: IDurationEx): IDurationEx = DurationEx(this.toLong() - other.millis)

operator fun Number.minus(other: ITimeEx): ITimeEx = TimeEx(this.toLong() - other.millis)

operator fun ITimeEx.times(other: Number): ITimeEx = TimeEx(this.millis * other.toLong())

operator fun IDurationEx.times(other: Number): IDurationEx = DurationEx(this.millis * other.toLong())

operator fun ITimeEx.times(other: ITimeEx): IDurationEx = DurationEx(this.millis * other.millis)

operator fun ITimeEx.times(other: IDurationEx): ITimeEx = TimeEx(this.millis * other.millis)

operator fun IDurationEx.times(other: IDurationEx): IDurationEx = DurationEx(this.millis * other.millis)

operator fun IDurationEx.times(other: ITimeEx): ITimeEx = TimeEx(this.millis * other.millis)

/**
 * Unlike the Long-based overloads, times and div with a Number on the left compute in Double, so
 * 1.5 times a 1000-millis duration passes 1500.0 to the DurationEx constructor.
 */
operator fun Number.times(other: IDurationEx): IDurationEx = DurationEx(this.toDouble() * other.millis.toDouble())

operator fun Number.times(other: ITimeEx): ITimeEx = TimeEx(this.toDouble() * other.millis.toDouble())

/**
 * Long division truncates toward zero and throws ArithmeticException on a zero divisor. A divisor
 * of 0.5 becomes 0 through toLong, so it throws too.
 */
operator fun ITimeEx.div(other: Number): ITimeEx = TimeEx(this.millis / other.toLong())

operator fun IDurationEx.div(other: Number): IDurationEx = DurationEx(this.millis / other.toLong())

operator fun ITimeEx.div(other: ITimeEx): IDurationEx = DurationEx(this.millis / other.millis)

operator fun ITimeEx.div(other: IDurationEx): ITimeEx = TimeEx(this.millis / other.millis)

operator fun IDurationEx.div(other: IDurationEx): IDurationEx = DurationEx(this.millis / other.millis)

operator fun IDurationEx.div(other: ITimeEx): ITimeEx = TimeEx(this.millis / other.millis)

/**
 * Double division does not throw: a zero millis divisor yields Infinity or NaN, which is passed on
 * to the constructor.
 */
operator fun Number.div(other: IDurationEx): IDurationEx = DurationEx(this.toDouble() / other.millis.toDouble())

operator fun Number.div(other: ITimeEx): ITimeEx = TimeEx(this.toDouble() / other.millis.toDouble())

/**
 * The remainder keeps the dividend's sign and is returned as a duration: 125000 % 60000 gives
 * 5000. A zero divisor throws ArithmeticException.
 */
operator fun ITimeEx.rem(other: Number): IDurationEx = DurationEx(this.millis % other.toLong())

operator fun IDurationEx.rem(other: Number): IDurationEx = DurationEx(this.millis % other.toLong())

operator fun ITimeEx.rem(other: ITimeEx): IDurationEx = DurationEx(this.millis % other.millis)

operator fun ITimeEx.rem(other: IDurationEx): IDurationEx = DurationEx(this.millis % other.millis)

operator fun IDurationEx.rem(other: IDurationEx): IDurationEx = DurationEx(this.millis % other.millis)

operator fun IDurationEx.rem(other: ITimeEx): IDurationEx = DurationEx(this.millis % other.millis)

operator fun Number.rem(other: IDurationEx): IDurationEx = DurationEx(this.toLong() % other.millis)

/**
 * Of the remainder overloads, only this one, with a Number on the left and a time on the right,
 * returns a time point rather than a duration.
 */
operator fun Number.rem(other: ITimeEx): ITimeEx = TimeEx(this.toLong() % other.millis)

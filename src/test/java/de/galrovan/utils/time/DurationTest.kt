/*
 * Checks DurationEx and TimeEx: conversion to milliseconds, equality and hashing by milliseconds,
 * notZero, arithmetic and comparison, differences between times, string round trips, stepped
 * progressions, zone-shifted dates and TimeVal equality.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.base.div
import de.galrovan.utils.time.base.minus
import de.galrovan.utils.time.base.plus
import de.galrovan.utils.time.base.rem
import de.galrovan.utils.time.base.times
import de.galrovan.utils.time.duration.DurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.duration.seconds
import de.galrovan.utils.time.duration.toDuration
import de.galrovan.utils.time.progression.step
import de.galrovan.utils.time.progression.until
import de.galrovan.utils.time.values.STimeVal.TimeVal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class DurationTest {
    @Test
    fun unitsConvertToMillis() {
        assertEquals(2000L, 2.seconds.millis)
        // Fractional amounts are allowed, so 1.5 seconds gives 1500 ms.
        assertEquals(1500L, DurationEx(1.5, TimeUnit.SECOND).millis)
        // Without a unit, toDuration takes the number as milliseconds.
        assertEquals(250L, 250.toDuration().millis)
        assertEquals(3L * 60 * 1000, 3.toDuration(TimeUnit.MINUTE).millis)
        assertEquals(5000L, 5.toTime(TimeUnit.SECOND).millis)
    }

    @Test
    fun durationsEqualByMillis() {
        assertEquals(1.seconds, 1000.milliseconds)
        assertEquals(1.seconds.hashCode(), DurationEx(1000).hashCode())
    }

    @Test
    fun notZeroIsFalseOnlyForZero() {
        assertFalse(0.milliseconds.notZero)
        assertTrue(1.milliseconds.notZero)
        assertTrue((-1).milliseconds.notZero)
    }

    @Test
    fun durationArithmetic() {
        assertEquals(750.milliseconds, 250.milliseconds * 3)
        assertEquals(1500.milliseconds, 1.5 * 1.seconds)
        assertEquals(1250.milliseconds, 1.seconds + 250.milliseconds)
        // A plain number on the right is taken as milliseconds, so 1000 - 250 gives 750.
        assertEquals(750.milliseconds, 1.seconds - 250)
        assertEquals(500.milliseconds, 1.seconds / 2)
        // The remainder stays in milliseconds: 1100 mod 1000 is 100.
        assertEquals(100.milliseconds, 1100.milliseconds % 1.seconds)
        assertTrue(1.seconds > 999.milliseconds)
        // compareTo also accepts a plain number of milliseconds.
        assertTrue(1.seconds.compareTo(1000) == 0)
    }

    @Test
    fun timeArithmetic() {
        val t = TimeEx(10_000L)
        // Subtracting two TimeEx values gives a duration, while adding or subtracting a duration
        // gives a TimeEx.
        assertEquals(3.seconds, TimeEx(13_000L) - t)
        assertEquals(TimeEx(12_000L), t + 2.seconds)
        assertEquals(TimeEx(9_000L), t - 1.seconds)
        assertTrue(t < TimeEx(10_001L))
    }

    @Test
    fun timeStringRoundTrips() {
        val t = TimeEx(1_234_567_890_123L)
        assertEquals(t, TimeEx(t.toString()))
        // parse on the string gives a time with the same millis.
        assertEquals(t.millis, t.toString().parse().millis)
    }

    @Test
    fun progressionsStartWithStart() {
        // until excludes the end, so stepping 500 from 0 stops before 1000 and produces only 0 and
        // 500.
        assertEquals(listOf(0L, 500L), ((0.milliseconds until 1.seconds) step 500).map { it.millis })
        assertEquals(listOf(1000L, 1500L), ((TimeEx(1000L) until TimeEx(2000L)) step 500).map { it.millis })
    }

    @Test
    fun dateShiftsByTheOffsetInEffect() {
        val berlin = TimeZone.getTimeZone("Europe/Berlin")
        // date adds the zone's offset in effect at that instant: 3_600_000 ms (one hour) for the
        // first instant and 7_200_000 ms (two hours) for the second.
        assertEquals(1_704_067_200_000L + 3_600_000, TimeEx(1_704_067_200_000L, berlin).date.time)
        assertEquals(1_719_792_000_000L + 7_200_000, TimeEx(1_719_792_000_000L, berlin).date.time)
    }

    @Test
    fun timeValsEqualByTimeAndValue() {
        assertEquals(TimeVal(5, TimeEx(1000L)), TimeVal(5, TimeEx(1000L)))
        assertNotEquals(TimeVal(5, TimeEx(1000L)), TimeVal(6, TimeEx(1000L)))
    }
}

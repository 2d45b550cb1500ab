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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DurationTest {
    @Test
    fun unitsConvertToMillis() {
        assertEquals(2000L, 2.seconds.millis)
        assertEquals(1500L, DurationEx(1.5, TimeUnit.SECOND).millis)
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
        assertEquals(750.milliseconds, 1.seconds - 250)
        assertEquals(500.milliseconds, 1.seconds / 2)
        assertEquals(100.milliseconds, 1100.milliseconds % 1.seconds)
        assertTrue(1.seconds > 999.milliseconds)
        assertTrue(1.seconds.compareTo(1000) == 0)
    }

    @Test
    fun timeArithmetic() {
        val t = TimeEx(10_000L)
        assertEquals(3.seconds, TimeEx(13_000L) - t)
        assertEquals(TimeEx(12_000L), t + 2.seconds)
        assertEquals(TimeEx(9_000L), t - 1.seconds)
        assertTrue(t < TimeEx(10_001L))
    }

    @Test
    fun timeStringRoundTrips() {
        val t = TimeEx(1_234_567_890_123L)
        assertEquals(t, TimeEx(t.toString()))
        assertEquals(t.millis, t.toString().parse().millis)
    }
}

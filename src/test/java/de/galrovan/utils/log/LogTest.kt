/*
 * Checks Log through a LogElement, added once in the companion, that records each level and
 * message into a synchronized list; the list is cleared before each test. Every test finds its own
 * entries by a unique tag at the end of the message. The tests cover the caller prefix, throwables
 * logged as errors, and the GENERIC and EXTERNAL filters.
 */
package de.galrovan.utils.log

import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL
import de.galrovan.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn
import de.galrovan.utils.log.LogFilter.Companion.GENERIC
import de.galrovan.utils.time.duration.milliseconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Collections

class LogTest {
    companion object {
        val seen: MutableList<Pair<LogLevel?, String>> = Collections.synchronizedList(mutableListOf())

        init {
            Log + object : LogElement {
                override fun log(level: LogLevel?, msg: String) = msg.also { seen += level to it }
            }
        }
    }

    @Before
    fun clear() = seen.clear()

    private fun logged(tag: String) = seen.filter { it.second.endsWith(tag) }

    @Test
    fun messagesCarryLevelAndCallSite() {
        Log.w("warn-1")
        val (level, msg) = logged("warn-1").single()
        assertEquals(LogLevel.WARN, level)
        // The message starts with the calling class and method, here this test, followed by a
        // colon.
        assertTrue(msg, msg.startsWith("LogTest.messagesCarryLevelAndCallSite:"))
    }

    @Test
    fun throwableIsLoggedAsError() {
        Log.e(IllegalStateException("bad"), "t-1")
        val entry = seen.single { it.second.contains("t-1") }
        assertEquals(LogLevel.ERROR, entry.first)
        assertTrue(entry.second.contains("IllegalStateException: bad"))
    }

    @Test
    fun genericThrottlesPerKey() {
        fun log(key: String, tag: String) = Log.v(tag, GENERIC(key, 300.milliseconds))
        log("k1", "g-a")
        log("k1", "g-b")
        log("k2", "g-c")
        // Sleeping 400 ms outlasts the 300 ms interval for k1, so g-d passes. g-b fell inside that
        // interval and is dropped, while k2 keeps its own interval and lets g-c through.
        Thread.sleep(400)
        log("k1", "g-d")
        // The tag is read as the text after the last space, so this check depends on the tag
        // ending the message.
        assertEquals(listOf("g-a", "g-c", "g-d"), seen.map { it.second.substringAfterLast(' ') }.filter { it.startsWith("g-") })
    }

    @Test
    fun genericWithoutIntervalPassesEverything() {
        repeat(2) { Log.i("p-1", GENERIC("same")) }
        assertEquals(2, logged("p-1").size)
    }

    @Test
    fun genericIsErrorPassesErrorsOnly() {
        // With isError set, the debug message is filtered out and the error message passes.
        Log.d("e-1", GENERIC(isError = true))
        Log.e("e-2", GENERIC(isError = true))
        assertEquals(0, logged("e-1").size)
        assertEquals(1, logged("e-2").size)
    }

    @Test
    fun externalDecides() {
        Log.d("x-1", EXTERNAL("k") { _, _ -> ExternalReturn.DENY })
        Log.d("x-2", EXTERNAL("k") { _, _ -> ExternalReturn.OK })
        assertEquals(0, logged("x-1").size)
        assertEquals(1, logged("x-2").size)
    }
}

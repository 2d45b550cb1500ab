/*
 * Checks the launchEx, asyncEx and withContextEx coroutine builders. The tests cover a single run,
 * an interval repeated until cancellation, mutex serialisation, a delayed start, and exceptions
 * handled through onCatch or a default value. Launches go through one scope whose SupervisorJob
 * keeps a failed child from cancelling its siblings. UtilsSettings exception printing and logging
 * are turned off before each test and back on after it.
 */
package de.galrovan.utils.coroutines.builder

import de.galrovan.utils.UtilsSettings
import de.galrovan.utils.time.duration.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

class BuildersTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun quiet() {
        UtilsSettings.PRINT_EXCEPTIONS = false
        UtilsSettings.LOG_EXCEPTIONS = false
    }

    @After
    fun restore() {
        UtilsSettings.PRINT_EXCEPTIONS = true
        UtilsSettings.LOG_EXCEPTIONS = true
    }

    @Test
    fun runsOnceWithoutInterval() = runBlocking {
        val n = AtomicInteger()
        scope.launchEx { n.incrementAndGet() }.join()
        assertEquals(1, n.get())
    }

    @Test
    fun intervalRepeatsUntilCancelled() = runBlocking {
        val n = AtomicInteger()
        val job = scope.launchEx(interval = 20.milliseconds) { n.incrementAndGet() }
        // At a 20 ms interval, 300 ms allows about 15 runs, so the check asks for at least 3 and
        // tolerates slow scheduling.
        delay(300)
        job.cancelAndJoin()
        val stopped = n.get()
        assertTrue("ran $stopped times", stopped >= 3)
        // If the count stays the same for another 100 ms, cancelAndJoin really stopped the repeat.
        delay(100)
        assertEquals(stopped, n.get())
    }

    @Test
    fun mutexSerialisesBlocks() = runBlocking {
        val mutex = Mutex()
        val inside = AtomicInteger()
        var overlap = false
        (1..4).map {
            scope.launchEx(mutex = mutex) {
                // The 30 ms delay holds each block inside long enough for the four launches to
                // overlap if the mutex did not serialise them, which would push the counter above
                // 1.
                if (inside.incrementAndGet() > 1) overlap = true
                delay(30)
                inside.decrementAndGet()
            }
        }.joinAll()
        assertFalse(overlap)
    }

    @Test
    fun startIsDelayed() = runBlocking {
        val start = System.currentTimeMillis()
        var ranAt = 0L
        scope.launchEx(on = 150.milliseconds) { ranAt = System.currentTimeMillis() }.join()
        // The on argument delays the start, so at least 150 ms must pass between launching and the
        // block's timestamp.
        assertTrue(ranAt - start >= 150)
    }

    @Test
    fun exceptionGoesToOnCatchAndLeavesTheScopeIntact() = runBlocking {
        var caught: Throwable? = null
        val job = scope.launchEx(onCatch = { caught = it }) { throw IllegalStateException("boom") }
        job.join()
        assertEquals("boom", caught?.message)
        // The exception goes to onCatch, so the job completes without being cancelled, and the
        // next launch shows that the scope still takes work.
        assertFalse(job.isCancelled)
        var ranAfter = false
        scope.launchEx { ranAfter = true }.join()
        assertTrue(ranAfter)
    }

    @Test
    fun asyncExGivesDefaultOnException() = runBlocking {
        // The first argument is returned when the block throws. A block that succeeds returns its
        // own result, also under a mutex.
        assertEquals("x", scope.asyncEx("x") { error("boom") }.await())
        assertEquals("y", scope.asyncEx("x", mutex = Mutex()) { "y" }.await())
    }

    @Test
    fun withContextExDefaultOverloadReturnsDefaultAndPlainRethrows() = runBlocking {
        // Given a leading value, withContextEx returns it on failure. Without one, the exception
        // reaches the caller.
        assertEquals(1, withContextEx(1, Dispatchers.Default) { error("boom") })
        assertEquals(2, withContextEx(Dispatchers.Default) { 2 })
        try {
            withContextEx(Dispatchers.Default) { error("boom") }
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("boom", e.message)
        }
    }
}

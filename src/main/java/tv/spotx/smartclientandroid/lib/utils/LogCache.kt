/*
 * Keeps pairs of log level and message in a synchronized deque, capped at MAX_SIZE entries, with
 * the oldest dropped first.
 */
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.log.LogLevel

/**
 * Keeps the most recent log messages in memory.
 */
internal object LogCache {
    private const val MAX_SIZE = 500
    private val messages = ArrayDeque<Pair<LogLevel, String>>()

    @Synchronized
    fun addMsg(level: LogLevel, msg: String) {
        messages.addLast(level to msg)
        // Only one entry can be over the cap after each add, so removing one entry brings the
        // deque back to MAX_SIZE.
        if (messages.size > MAX_SIZE) messages.removeFirst()
    }
}

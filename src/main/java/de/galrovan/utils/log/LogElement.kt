package de.galrovan.utils.log

/**
 * A stage of the log output; returns the message for the next element.
 */
interface LogElement {
    fun log(level: LogLevel?, msg: String): String
}

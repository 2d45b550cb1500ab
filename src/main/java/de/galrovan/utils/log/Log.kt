/*
 * A filter may drop a message first; the rest get a call-site prefix and are printed or passed
 * through each element, each returned string feeding the next.
 */
package de.galrovan.utils.log

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Prefixes each message with its call site and passes it through the registered elements in
 * order; without any element it is printed.
 */
object Log {
    /**
     * Copy-on-write, so registering an element while a message is folded does not disturb that
     * iteration.
     */
    private val elements = CopyOnWriteArrayList<LogElement>()

    operator fun plus(element: LogElement) {
        elements += element
    }

    fun v(msg: String = "", filter: LogFilter? = null) = log(LogLevel.VERBOSE, msg, filter)
    fun d(msg: String = "", filter: LogFilter? = null) = log(LogLevel.DEBUG, msg, filter)
    fun i(msg: String = "", filter: LogFilter? = null) = log(LogLevel.INFO, msg, filter)
    fun w(msg: String = "", filter: LogFilter? = null) = log(LogLevel.WARN, msg, filter)
    fun e(msg: String = "", filter: LogFilter? = null) = log(LogLevel.ERROR, msg, filter)
    fun e(t: Throwable, msg: String = "", filter: LogFilter? = null) = log(LogLevel.ERROR, "$msg\n${t.stackTraceToString()}", filter)

    private fun log(level: LogLevel, msg: String, filter: LogFilter?) {
        // Only an explicit false rejects; a null filter lets the message through.
        if (filter?.accept(level, msg) == false) return
        val line = "${callSite()} $msg"
        if (elements.isEmpty()) println("$level $line")
        else elements.fold(line) { m, element -> element.log(level, m) }
    }

    /**
     * Takes the first stack frame outside Log, e.g. Foo.bar:12 for a call from method bar in
     * Foo.kt, or an empty string if there is none.
     */
    private fun callSite() = Throwable().stackTrace.firstOrNull { it.className != Log::class.java.name }
        ?.run { "${fileName?.substringBefore('.')}.$methodName:$lineNumber" } ?: ""
}

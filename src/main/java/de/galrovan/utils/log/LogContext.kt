package de.galrovan.utils.log

/**
 * Message and filter collected before a Log call.
 */
open class LogContext {
    var m: String = ""
    var f: LogFilter? = null
}

class LogEContext : LogContext() {
    var throwable: Throwable? = null
}

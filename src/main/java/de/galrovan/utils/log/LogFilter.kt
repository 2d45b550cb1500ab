package de.galrovan.utils.log

import de.galrovan.utils.time.duration.IDurationEx
import java.util.concurrent.ConcurrentHashMap

abstract class LogFilter {
    abstract fun accept(level: LogLevel, msg: String): Boolean

    companion object {
        // Time of the last accepted message per GENERIC key, shared by all instances.
        private val lastAccepted = ConcurrentHashMap<String, Long>()

        /**
         * With isError only ERROR passes; with an interval a key passes at most once per interval.
         */
        class GENERIC(val key: String = "", val interval: IDurationEx? = null, val isError: Boolean = false) : LogFilter() {
            override fun accept(level: LogLevel, msg: String): Boolean {
                if (isError && level != LogLevel.ERROR) return false
                if (interval == null) return true
                val now = System.currentTimeMillis()
                val last = lastAccepted[key]
                if (last != null && now - last < interval.millis) return false
                lastAccepted[key] = now
                return true
            }
        }

        class EXTERNAL(val key: String, val decide: (LogLevel, String) -> ExternalReturn) : LogFilter() {
            override fun accept(level: LogLevel, msg: String) = decide(level, msg) == ExternalReturn.OK

            companion object {
                enum class ExternalReturn { OK, DENY }
            }
        }
    }
}

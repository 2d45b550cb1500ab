package de.galrovan.utils.time.base

/**
 * A unit of time with its factor to milliseconds.
 */
enum class TimeUnit(val factor: Long) {
    MS(1),
    SECOND(1000),
    MINUTE(60 * 1000),
    HOUR(60 * 60 * 1000),
    DAY(24 * 60 * 60 * 1000)
}

fun Long.toMillis(unit: TimeUnit): Long = this * unit.factor

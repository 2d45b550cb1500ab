package de.galrovan.utils.time.base

/**
 * Holds a point in time (epoch millis) or a length of time in milliseconds.
 */
interface IMillisecondHolder {
    val millis: Long
}

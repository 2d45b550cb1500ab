package de.galrovan.utils.time.duration

import de.galrovan.utils.time.base.IMillisecondHolderComparator

/**
 * A length of time in milliseconds.
 */
interface IDurationEx : IMillisecondHolderComparator {
    val notZero: Boolean get() = millis != 0L
}

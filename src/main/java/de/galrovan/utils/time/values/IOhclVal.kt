/*
 * A timestamped price bar with open, high, low and close prices, a volume and a partial flag.
 */
package de.galrovan.utils.time.values

import de.galrovan.utils.time.base.IMillisecondHolder

interface IOhclVal : IMillisecondHolder {
    val open: Double
    val high: Double
    val low: Double
    val close: Double
    val volume: Long
    val partial: Boolean
}

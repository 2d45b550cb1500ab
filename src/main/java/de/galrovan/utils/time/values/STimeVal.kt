/*
 * Sealed base for timestamped values, with equality, hashing and text built from time and value.
 */
package de.galrovan.utils.time.values

import de.galrovan.utils.time.base.IMillisecondHolder
import de.galrovan.utils.time.getTime

sealed class STimeVal<T> : ITimeVal<T>, IMillisecondHolder {

    override fun equals(other: Any?): Boolean {
        // Any ITimeVal with the same time and value counts as equal, whatever its class.
        return other is ITimeVal<*> && other.getTime() == getTime() && other.value == value
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        // Adding the time hash to the value hash keeps hashCode in line with equals.
        result += getTime().hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeVal(time: ${getTime()}; value: $value)"
    }

    /**
     * Also reads as a three-element list in top, mid, bottom order.
     */
    open class TripleLineValue(
        val topVal: Double,
        val midVal: Double,
        val bottomVal: Double
    ) : List<Double> by listOf(topVal, midVal, bottomVal)

    class TimeVal<T> internal constructor(
        override val value: T,
        ts: IMillisecondHolder
    ) : STimeVal<T>(), IMillisecondHolder by ts

    /**
     * The bar's fields and timestamp both delegate to value.
     */
    class OhclVal(override val value: IOhclVal) : STimeVal<IOhclVal>(), IOhclVal by value
}

/**
 * Drops the timestamps and keeps the values in list order.
 */
fun <T, IV : ITimeVal<out T>> List<IV>.values(): List<T> {
    return map { it.value }
}

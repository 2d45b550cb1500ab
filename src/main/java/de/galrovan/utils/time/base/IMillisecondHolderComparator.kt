/*
 * Orders millisecond holders by their millis values alone. compareTo passes this as the first
 * argument to compare.
 */
package de.galrovan.utils.time.base

import java.util.Comparator

/**
 * Interface für Objekte, die Millisekunden halten
 */
interface IMillisecondHolderComparator : Comparable<IMillisecondHolder>, Comparator<IMillisecondHolder>, IMillisecondHolder {
    override fun compare(first: IMillisecondHolder, second: IMillisecondHolder): Int {
        return first.millis.compareTo(second.millis)
    }

    override fun compareTo(other: IMillisecondHolder): Int {
        return compare(this, other)

    }

    /**
     * The Number is truncated by toLong, so 2.9 becomes 2 and compares equal to a holder with 2
     * millis.
     */
    fun compareTo(other: Number): Int {
        return this.millis.compareTo(other.toLong())

    }

}

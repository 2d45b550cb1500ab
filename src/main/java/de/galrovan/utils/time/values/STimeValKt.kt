package de.galrovan.utils.time.values

/**
 * Drops the timestamps and keeps the order; an empty list gives an empty list.
 */
fun <T, IV : ITimeVal<out T>> List<IV>.values(): List<T> {
    return map { it.value }
}

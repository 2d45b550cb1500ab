/*
 * View passed to IOnChanged2 change callbacks, giving the owner, the current and previous values,
 * and a hook that clears the previous values.
 */
package de.galrovan.utils.delegates

interface IOnChangedScope<out P, out T> {
    val thisRef: P
    val previousValue: T?
    val previousValues: List<T>
    val clearPreviousValues: () -> Unit
    val value: T?
}

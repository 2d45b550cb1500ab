package de.galrovan.utils.delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.properties.ReadWriteProperty

/**
 * Members may go unreferenced by callers.
 */
@Suppress("UNUSED")
interface IOnChanged2<P, T> : ReadWriteProperty<P, T> {
    /**
     * Mutex is not reentrant, so locking it again while holding it suspends forever.
     */
    val mutex: Mutex
    /**
     * Empties the list kept when storeRecentValues is true.
     */
    fun clearRecentValues()

    val veto: (T) -> Boolean

    /**
     * Suspend function executed when a new value is set.
     */
    val onChangedS: suspend (IOnChangedScope<P, out T>, newValue: T) -> Unit
    /**
     * onChangedS is a suspend function, so it needs a coroutine context.
     */
    val scope: CoroutineScope

    /**
     * Function executed when a new value is set.
     */
    var onChange: (IOnChangedScope<P, out T>, newValue: T) -> Unit

    /**
     * If true, the function will be called only on value change. Otherwise, it will be called
     * also when property is set to the same value twice.
     */
    val notifyOnChangedValueOnly: Boolean

    /**
     * If true, the function will also be executed for the existing value.
     */
    val notifyForExisting: Boolean

    /**
     * If true the values are remembered in a list.
     * Use clearRecentValues() to clear the list.
     */
    val storeRecentValues: Boolean

    /**
     * Getter/setter for the value.
     */
    var value: T
}

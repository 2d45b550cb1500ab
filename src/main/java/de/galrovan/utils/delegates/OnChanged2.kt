/*
 * Wraps a value so each accepted assignment runs the synchronous callback and then, when one was
 * given, launches the suspend callback in a lazily created scope under a mutex, so suspend
 * callbacks never overlap. Scope objects handed to callbacks use the owner from the last getValue
 * or setValue, or the delegate itself before either.
 */
package de.galrovan.utils.delegates

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.reflect.KProperty

/**
 * Property delegate that calls [onChange] synchronously, and [onChangedS] in [scope], when a new
 * value is set; a value for which [veto] returns true is not taken.
 */
open class OnChanged2<T>(
    initial: T,
    override val notifyOnChangedValueOnly: Boolean = true,
    override val storeRecentValues: Boolean = false,
    override val notifyForExisting: Boolean = false,
    override val veto: (T) -> Boolean = { false },
    onChangedS: (suspend (IOnChangedScope<Any, T>, newValue: T) -> Unit)? = null,
    onChange: IOnChangedScope<Any, T>.(T) -> Unit = {}
) : IOnChanged<T> {
    // When no suspend callback was given, notify launches nothing; the no-op default below is only
    // there for the interface property.
    private val hasOnChangedS = onChangedS != null
    override val onChangedS: suspend (IOnChangedScope<Any, T>, newValue: T) -> Unit = onChangedS ?: { _, _ -> }
    override var onChange: (IOnChangedScope<Any, T>, newValue: T) -> Unit = onChange
    override val mutex = Mutex()
    override val scope: CoroutineScope by lazy { DefaultCoroutineScope() }

    private var thisRef: Any? = null
    private val recentValues = mutableListOf<T>()

    override var value: T = initial
        set(new) {
            // A vetoed value is dropped before the field changes, so the old value stays and no
            // callback runs.
            if (veto(new)) return
            val old = field
            field = new
            // The field is already updated, so an equal value is still stored, but with
            // notifyOnChangedValueOnly no callback runs.
            if (notifyOnChangedValueOnly && old == new) return
            if (storeRecentValues) recentValues += old
            // Callbacks get a copy of the history: from 0, setting 1, 2, 3 gives [0, 1, 2] on the
            // last change, with previousValue 2.
            notify(scopeOf(if (storeRecentValues) recentValues.toList() else listOf(old), new), new)
        }

    init {
        // Runs only the synchronous callback, with an empty history, so previousValue is null.
        if (notifyForExisting) onChange(scopeOf(emptyList(), initial), initial)
    }

    override fun clearRecentValues() = recentValues.clear()

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        this.thisRef = thisRef
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.thisRef = thisRef
        this.value = value
    }

    protected open fun notify(scope: IOnChangedScope<Any, T>, newValue: T) {
        onChange(scope, newValue)
        if (hasOnChangedS) this.scope.launch { mutex.withLock { onChangedS(scope, newValue) } }
    }

    /**
     * previousValue is the last of [previous], the value just left.
     */
    protected fun scopeOf(previous: List<T>, newValue: T): IOnChangedScope<Any, T> = object : IOnChangedScope<Any, T> {
        override val thisRef: Any = this@OnChanged2.thisRef ?: this@OnChanged2
        override val previousValue: T? = previous.lastOrNull()
        override val previousValues: List<T> = previous
        override val clearPreviousValues: () -> Unit = { clearRecentValues() }
        override val value: T? = newValue
    }
}

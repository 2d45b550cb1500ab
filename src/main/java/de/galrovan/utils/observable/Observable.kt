/*
 * Adds removable observers to the change delegate: each notified change runs didSet first, then
 * calls the observers in registration order, with the same scope object and value.
 */
package de.galrovan.utils.observable

import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.delegates.OnChanged2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An [OnChanged2] whose changes also go to every observer, after [didSet].
 */
open class Observable<T>(
    initial: T,
    notifyOnChangedValueOnly: Boolean = true,
    storeRecentValues: Boolean = false,
    notifyForExisting: Boolean = false,
    didSet: IOnChangedScope<Any, T>.(T) -> Unit = {}
) : OnChanged2<T>(initial, notifyOnChangedValueOnly, storeRecentValues, notifyForExisting, onChange = didSet), IObservable<T> {
    private val observers = CopyOnWriteArrayList<IOnChangedScope<Any, T>.(T) -> Unit>()

    override fun observe(observer: IOnChangedScope<Any, T>.(T) -> Unit): () -> Unit {
        observers += observer
        // With notifyForExisting, a new observer immediately gets the current value with an empty
        // history.
        if (notifyForExisting) observer(scopeOf(emptyList(), value), value)
        // If the same observer was added twice, one call of the returned function removes only one
        // occurrence.
        return { observers.remove(observer) }
    }

    override fun notify(scope: IOnChangedScope<Any, T>, newValue: T) {
        super.notify(scope, newValue)
        observers.forEach { it(scope, newValue) }
    }
}

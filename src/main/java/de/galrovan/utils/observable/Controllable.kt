package de.galrovan.utils.observable

import de.galrovan.utils.delegates.IOnChangedScope

/**
 * A requested value: the controllers apply each change.
 */
open class Controllable<T>(initial: T, didSet: IOnChangedScope<Any, T>.(T) -> Unit = {}) : Observable<T>(initial, didSet = didSet) {
    fun control(controller: IOnChangedScope<Any, T>.(T) -> Unit) = observe(controller)
}

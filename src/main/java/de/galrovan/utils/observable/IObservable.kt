package de.galrovan.utils.observable

import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.properties.ReadWriteProperty

interface IObservable<T> : ReadWriteProperty<Any, T> {
    /**
     * Returns the function that removes the observer again.
     */
    fun observe(observer: IOnChangedScope<Any, T>.(T) -> Unit): () -> Unit
}

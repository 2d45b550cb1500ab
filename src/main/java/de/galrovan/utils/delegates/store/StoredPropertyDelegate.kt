package de.galrovan.utils.delegates.store

import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.json.ISerializer
import de.galrovan.utils.misc.asUnit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A [ReadWriteProperty] which takes care about persisting its values in the given [IStoreContext].
 *
 * The property requires a value [serializer] for serializing and persisting the value to the storage.
 *
 * @param initial the value which should be returned in case the value does not yet exist in store
 * @param serializer used for converting the value to/from json [String]
 * @param onChange a value change listener handed to the internal [OnChanged2] delegate.
 * @see IStoreContext
 */
class StoredPropertyDelegate<P : IStoreContext, T : Any>(
    private val serializer: ISerializer<T>,
    private val initial: T,
    onChange: (thisRef: IOnChangedScope<*, T>, newValue: T) -> Unit
) : ReadWriteProperty<P, T> {
    private var internalValue: T by OnChanged2(
        initial,
        onChange = onChange
    )

    override fun getValue(thisRef: P, property: KProperty<*>): T {
        // A value not yet stored, or one that does not deserialize, falls back to initial without
        // writing it to store.
        return serializer.run { thisRef.readValue(property.name)?.deserialize() } ?: initial
    }

    override fun setValue(thisRef: P, property: KProperty<*>, value: T) {
        // When serialize yields null, storeValue is skipped, the previously stored value stays
        // in place and onChange is not called.
        serializer.run { value.serialize() }?.let { thisRef.storeValue(property.name, it); internalValue = value }.asUnit()
    }
}

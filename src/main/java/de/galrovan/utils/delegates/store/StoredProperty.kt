package de.galrovan.utils.delegates.store

import de.galrovan.utils.delegates.IOnChangedScope
import de.galrovan.utils.json.ISerializer
import kotlin.properties.ReadWriteProperty

/**
 * A [ReadWriteProperty] which takes care about serializing and persisting its values in the given [IStoreContext].
 *
 * The delegate requires a value [serializer] for serializing and persisting the value to the storage.
 * By default a [de.galrovan.utils.json.JsonConverter] based serializer for the reified type is used.
 *
 * @param initial the value which should be returned in case the value does not yet exist in store
 * @param serializer used for converting the value to/from json [String]
 * @param onChange a value change listener handed to the internal change delegate.
 * @see IStoreContext
 * @see StoredPropertyDelegate
 */
inline fun <P : IStoreContext, reified T : Any> StoredProperty(
    initial: T,
    serializer: ISerializer<T> = DefaultSerializer(),
    noinline onChange: (thisRef: IOnChangedScope<*, T>, newValue: T) -> Unit = { _, _ -> }
): ReadWriteProperty<P, T> = StoredPropertyDelegate(
    serializer,
    initial,
    onChange
)

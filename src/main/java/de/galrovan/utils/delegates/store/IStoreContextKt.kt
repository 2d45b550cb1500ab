@file:JvmName("IStoreContextKt")

package de.galrovan.utils.delegates.store

/**
 * Uses the class's full name as the prefix, e.g. "a.B" plus "x" gives "a.Bx".
 */
fun <T> StoreContext(clazz: Class<T>) = StoreContext(clazz.name)

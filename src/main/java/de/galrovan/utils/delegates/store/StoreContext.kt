/*
 * Open context whose key prefixes every stored property's file path.
 */
package de.galrovan.utils.delegates.store

open class StoreContext(override val key: String) : IStoreContext

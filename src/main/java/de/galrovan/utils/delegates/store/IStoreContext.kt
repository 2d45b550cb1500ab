/*
 * Turns a context key plus a property name into a file path, then reads or writes that file's
 * text.
 */
package de.galrovan.utils.delegates.store

import java.io.File
import java.io.FileNotFoundException

interface IStoreContext {
    val String.contentEntity: IContentEntity get() = FileEntity(File(this))
    val key: String

    /**
     * Plain concatenation with no separator: key "cfg/" and "port" give "cfg/port".
     */
    fun key(contextKey: String, propertyKey: String) = contextKey + propertyKey

    /**
     * A missing file yields null instead of throwing.
     */
    fun readValue(propertyName: String): String? = try { key(key, propertyName).contentEntity.read() } catch (e: FileNotFoundException) { null }

    fun storeValue(propertyName: String, v: String) {
        key(key, propertyName).contentEntity.write(v)
    }
}

fun <T> StoreContext(clazz: Class<T>) = StoreContext(clazz.name)

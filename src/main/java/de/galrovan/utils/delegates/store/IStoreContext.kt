package de.galrovan.utils.delegates.store

import java.io.File

interface IStoreContext {
    val String.contentEntity: IContentEntity get() = FileEntity(File(this))
    val key: String

    /**
     * Joins with no separator: key "cfg/" and property "name" give file path "cfg/name".
     */
    fun key(contextKey: String, propertyKey: String) = contextKey + propertyKey

    fun readValue(propertyName: String): String = key(key, propertyName).contentEntity.read()

    fun storeValue(propertyName: String, v: String) {
        key(key, propertyName).contentEntity.write(v)
    }
}

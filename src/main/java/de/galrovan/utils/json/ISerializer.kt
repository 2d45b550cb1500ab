/*
 * Declares string conversions for single values and lists, each possibly returning null.
 */
package de.galrovan.utils.json

interface ISerializer<T> {
    fun T.serialize(): String?
    fun List<T>.serialize(): String?
    fun String.deserialize(): T?
    fun String.deserializeList(): List<T>?
}

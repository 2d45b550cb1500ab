/*
 * Abstracts a text store that is read and overwritten as one string.
 */
package de.galrovan.utils.delegates.store

interface IContentEntity {
    fun read(): String
    fun write(text: String)
}

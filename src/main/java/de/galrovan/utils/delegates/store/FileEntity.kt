/*
 * Stores content as one file's whole text; each write replaces it entirely.
 */
package de.galrovan.utils.delegates.store

import java.io.File

class FileEntity(private val file: File) : IContentEntity {
    override fun write(text: String) = file.writeText(text)
    override fun read(): String = file.readText()
}

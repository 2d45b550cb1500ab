package de.galrovan.utils

/**
 * Global switches for how caught exceptions are reported.
 */
object UtilsSettings {
    var PRINT_EXCEPTIONS = true
    var LOG_EXCEPTIONS = true
}

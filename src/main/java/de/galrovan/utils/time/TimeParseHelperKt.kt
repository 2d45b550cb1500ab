@file:JvmName("TimeParseHelperKt")

package de.galrovan.utils.time

/**
 * Shorthand for TimeEx(this); parsing and errors happen in that constructor.
 */
fun String.parse() = TimeEx(this)

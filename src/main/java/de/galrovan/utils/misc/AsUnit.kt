/*
 * Discards the receiver and returns Unit, whatever its type.
 */
package de.galrovan.utils.misc

fun <T> T.asUnit() = Unit

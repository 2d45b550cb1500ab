/*
 * The five levels that Log passes to filters and elements.
 */
package de.galrovan.utils.log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

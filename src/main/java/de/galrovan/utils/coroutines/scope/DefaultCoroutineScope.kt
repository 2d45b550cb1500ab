/*
 * Subclass of CoroutineScopeEx that runs on Dispatchers.Default, with an optional scope name.
 */
package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class DefaultCoroutineScope(scopeName: String = ICoroutineScopeEx.DEFAULT_NAME) :
    CoroutineScopeEx(scopeName, Dispatchers.Default)

/*
 * Subclass of CoroutineScopeEx on Dispatchers.Unconfined, so coroutines start in the calling
 * thread.
 */
package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class UnconfinedCoroutineScope(scopeName: String = ICoroutineScopeEx.DEFAULT_NAME) :
    CoroutineScopeEx(scopeName, Dispatchers.Unconfined)

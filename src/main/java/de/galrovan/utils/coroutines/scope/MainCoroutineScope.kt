/*
 * Subclass of CoroutineScopeEx on Dispatchers.Main, which needs a platform main-thread dispatcher
 * to be available.
 */
package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class MainCoroutineScope(scopeName: String = ICoroutineScopeEx.DEFAULT_NAME) :
    CoroutineScopeEx(scopeName, Dispatchers.Main)

/*
 * Subclass of CoroutineScopeEx that runs on Dispatchers.IO and is named DEFAULT_NAME unless a name
 * is given.
 */
package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.Dispatchers

open class IoCoroutineScope(scopeName: String = ICoroutineScopeEx.DEFAULT_NAME) :
    CoroutineScopeEx(scopeName, Dispatchers.IO)

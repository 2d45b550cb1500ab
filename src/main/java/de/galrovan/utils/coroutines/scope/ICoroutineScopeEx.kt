/*
 * Coroutine scope with suspending cancelAndJoin and join plus reset; DEFAULT_NAME is the default
 * name for the shown scope subclasses.
 */
package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.CoroutineScope

interface ICoroutineScopeEx : CoroutineScope {
    suspend fun cancelAndJoin()
    suspend fun join()
    fun reset()

    companion object {
        const val DEFAULT_NAME = "UNNAMED SCOPE"
    }
}

/*
 * Contract for suspending until another caller triggers, with an optional wait timeout.
 */
package de.galrovan.utils.coroutines

import de.galrovan.utils.time.duration.IDurationEx

interface IContinuation {
    suspend fun suspendUntilTrigger()
    suspend fun trigger()
    val timeout: IDurationEx?
}

/*
 * Lets one coroutine suspend until another triggers it, optionally bounded by a timeout, with both
 * sides meeting on an unbuffered rendezvous channel.
 */
package de.galrovan.utils.coroutines

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeout

class Continuation(override val timeout: IDurationEx? = null) : IContinuation {
    internal val scope = DefaultCoroutineScope()
    internal val channel = Channel<Boolean>()
    /**
     * If the timeout elapses first, withTimeout throws and the wait ends.
     */
    override suspend fun suspendUntilTrigger() {
        when (timeout) {
            null -> channel.receive()
            else -> withTimeout(timeout.millis) { channel.receive() }
        }
    }

    /**
     * Suspends until a waiter receives; while no one waits, the trigger blocks.
     */
    override suspend fun trigger() {
        channel.send(true)
    }
}

// Runs the block with the given timeout, or without any limit when the timeout is null.
suspend inline fun withTimeout(timeout: IDurationEx?, crossinline block: suspend () -> Unit): Unit =
    when (timeout) {
        null -> block()
        else -> withTimeout(timeout.millis) { block() }
    }

@file:JvmName("ContinuationKt")

package de.galrovan.utils.coroutines

import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.withTimeout

// Runs the block with the given timeout, or without any limit when the timeout is null.
suspend inline fun withTimeout(timeout: IDurationEx?, crossinline block: suspend () -> Unit): Unit =
    when (timeout) {
        // Null runs block directly, so this path never throws a timeout exception.
        null -> block()
        else -> withTimeout(timeout.millis) { block() }
    }

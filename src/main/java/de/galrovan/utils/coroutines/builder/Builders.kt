package de.galrovan.utils.coroutines.builder

import de.galrovan.utils.UtilsSettings
import de.galrovan.utils.log.Log
import de.galrovan.utils.time.delay
import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal fun report(e: Throwable) {
    if (UtilsSettings.PRINT_EXCEPTIONS) e.printStackTrace()
    if (UtilsSettings.LOG_EXCEPTIONS) Log.e(e)
}

/** Runs [block]; an exception other than cancellation is reported and yields [default]. */
private inline fun <T> orDefault(default: T, block: () -> T): T = try {
    block()
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    report(e)
    default
}

private suspend fun <T> CoroutineScope.runLocked(mutex: Mutex?, block: suspend CoroutineScope.() -> T): T =
    if (mutex == null) block() else mutex.withLock { block() }

/**
 * Waits [on], then runs [block] (under [mutex]) once, or every [interval] until cancelled. An
 * exception other than cancellation is reported and handed to [onCatch].
 */
fun CoroutineScope.launchEx(
    mutex: Mutex? = null,
    on: IDurationEx? = null,
    interval: IDurationEx? = null,
    onCatch: (Throwable) -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
): Job = launch {
    on?.let { delay(it) }
    do {
        try {
            runLocked(mutex, block)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            report(e)
            onCatch(e)
        }
        interval?.let { delay(it) }
    } while (interval != null)
}

/**
 * An exception other than cancellation is reported and yields [default].
 */
fun <T> CoroutineScope.asyncEx(default: T, mutex: Mutex? = null, block: suspend CoroutineScope.() -> T): Deferred<T> = async {
    orDefault(default) { runLocked(mutex, block) }
}

/**
 * An exception is reported and rethrown.
 */
suspend fun <T> withContextEx(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = try {
    withContext(context, block)
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    report(e)
    throw e
}

/**
 * An exception other than cancellation is reported and yields [default].
 */
suspend fun <T> withContextEx(default: T, context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    orDefault(default) { withContext(context, block) }

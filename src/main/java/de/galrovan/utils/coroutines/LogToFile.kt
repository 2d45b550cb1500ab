/*
 * Launches a coroutine in this scope that logs the throwable at ERROR level.
 */
package de.galrovan.utils.coroutines

import de.galrovan.utils.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.logToFile(e: Throwable): Job = launch { Log.e(e) }

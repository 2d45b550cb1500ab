package de.galrovan.utils.coroutines.scope

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlin.coroutines.CoroutineContext

/**
 * A named scope on the given context; a failing child does not cancel the others.
 */
open class CoroutineScopeEx(private val scopeName: String, private val context: CoroutineContext) : ICoroutineScopeEx {
    private var current = newContext()
    override val coroutineContext: CoroutineContext get() = current

    private fun newContext() = context + SupervisorJob() + CoroutineName(scopeName)

    override suspend fun cancelAndJoin() = current.job.cancelAndJoin()

    override suspend fun join() = current.job.children.forEach { it.join() }

    // A cancelled scope can be used again after reset.
    override fun reset() {
        current = newContext()
    }
}

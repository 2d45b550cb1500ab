/*
 * Lazily fetches the DefaultCoroutineScope from a held Koin scope with the stored qualifier and
 * parameters, acting as a zero-argument function that callers invoke when they need it.
 */
package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Получает [DefaultCoroutineScope] из Koin-области для [InstreamStateMachine].
 */
internal class InjectDefaultCoroutineScope(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DefaultCoroutineScope {
    override fun invoke(): DefaultCoroutineScope {
        // Resolution runs on every call, and Koin throws if the scope has no matching definition.
        return scope.get(DefaultCoroutineScope::class, qualifier, parameters)
    }
}

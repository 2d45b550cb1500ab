/*
 * Produces the MainCoroutineScope from a Koin scope when called, using the qualifier and
 * parameters captured at construction.
 */
package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Получает [MainCoroutineScope] из Koin-области для [InstreamStateMachine].
 */
internal class InjectMainCoroutineScope(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MainCoroutineScope {
    override fun invoke(): MainCoroutineScope {
        // Fails with Koin's missing-definition exception if the scope has no matching binding.
        return scope.get(MainCoroutineScope::class, qualifier, parameters)
    }
}

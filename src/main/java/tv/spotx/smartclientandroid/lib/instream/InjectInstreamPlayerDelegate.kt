/*
 * Defers resolution of InstreamPlayerDelegate: nothing is fetched at construction, and each invoke
 * asks the held Koin scope for it with the stored qualifier and parameters.
 */
package tv.spotx.smartclientandroid.lib.instream

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Получает [InstreamPlayerDelegate] из Koin-области для [InstreamStateMachine].
 */
internal class InjectInstreamPlayerDelegate(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> InstreamPlayerDelegate {
    override fun invoke(): InstreamPlayerDelegate {
        return scope.get(InstreamPlayerDelegate::class, qualifier, parameters)
    }
}

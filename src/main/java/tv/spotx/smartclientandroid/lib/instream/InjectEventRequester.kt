/*
 * Supplies an EventRequester on demand by resolving it from the held Koin scope with the stored
 * qualifier and parameters.
 */
package tv.spotx.smartclientandroid.lib.instream

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventRequester

/**
 * Получает [EventRequester] из Koin-области для [InstreamStateMachine].
 */
internal class InjectEventRequester(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> EventRequester {
    override fun invoke(): EventRequester {
        // Koin is queried on every invoke, and a null qualifier selects the unqualified
        // definition.
        return scope.get(EventRequester::class, qualifier, parameters)
    }
}

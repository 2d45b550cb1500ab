/*
 * Returns the TimeUpdateDispatcher bound in a Koin scope whenever it is called, using the stored
 * qualifier and optional parameters to select and build it.
 */
package tv.spotx.smartclientandroid.lib.instream

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher

/**
 * Получает [TimeUpdateDispatcher] из Koin-области для [InstreamStateMachine].
 */
internal class InjectTimeUpdateDispatcher(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> TimeUpdateDispatcher {
    override fun invoke(): TimeUpdateDispatcher {
        // Whether repeated calls yield the same instance depends on how the definition is
        // registered.
        return scope.get(TimeUpdateDispatcher::class, qualifier, parameters)
    }
}

/*
 * Looks up SmartCoreFacade in a Koin scope on demand, reusing the scope, qualifier and parameters
 * fixed at construction for every call.
 */
package tv.spotx.smartclientandroid.lib.instream

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacade

/**
 * Получает [SmartCoreFacade] из Koin-области для [InstreamStateMachine].
 */
internal class InjectSmartCoreFacade(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SmartCoreFacade {
    override fun invoke(): SmartCoreFacade {
        // Any parameters are passed unchanged to the matching Koin definition.
        return scope.get(SmartCoreFacade::class, qualifier, parameters)
    }
}

/*
 * Resolves an Observable from the held Koin scope each time it is invoked.
 */
package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.observable.Observable
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Получает [Observable] из Koin-области для [InstreamStateMachine].
 */
internal class InjectObservable(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    /**
     * The return type is Any, so callers must cast the result before using it as an Observable.
     */
    override fun invoke(): Any {
        return scope.get(Observable::class, qualifier, parameters)
    }
}

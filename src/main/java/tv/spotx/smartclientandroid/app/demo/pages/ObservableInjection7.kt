/*
 * Resolves an Observable of Long from a Koin scope on every call, passing along the stored
 * qualifier and parameter definition.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import de.galrovan.utils.observable.Observable
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ObservableInjection7(private val scope:Scope,
    private val qualifier:Qualifier?,
    private val parameters:ParametersDefinition?) : Lambda<Observable<Long>?>(0), Function0<Observable<Long>?> {
    override fun invoke(): Observable<Long>? {
        // A null qualifier selects the Observable definition registered without a qualifier.
        return scope.get(Observable::class, qualifier, parameters = parameters)
    }
}

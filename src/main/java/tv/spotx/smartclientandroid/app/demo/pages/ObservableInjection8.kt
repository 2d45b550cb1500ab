package tv.spotx.smartclientandroid.app.demo.pages

import de.galrovan.utils.observable.Observable
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Resolves an Observable<Long> from the Koin scope each time it is invoked. A null qualifier or
 * parameters value is passed through unchanged.
 */
class ObservableInjection8(private val scope:Scope,
    private val qualifier:Qualifier?,
    private val parameters:ParametersDefinition?) : Lambda<Observable<Long>?>(0), Function0<Observable<Long>?> {
    override fun invoke(): Observable<Long>? {
        `$jacocoInit`()[1] = true
        // The lookup goes by the erased Observable class, so nothing here confirms the values are
        // Long.
        val observable: Observable<Long>? = scope.get(Observable::class, qualifier, parameters = parameters)
        `$jacocoInit`()[2] = true
        return observable
    }
    companion object {
        // Coverage probes for this class, fetched lazily from the offline agent
        @Suppress("UNCHECKED_CAST")
        private var `$jacocoData`: BooleanArray? = null
        @Suppress("UNCHECKED_CAST", "SyntheticAccessor")
        private fun `$jacocoInit`(): BooleanArray {
            var probes = `$jacocoData`
            if (probes == null) {
                // The count of three must cover indices 0 to 2 used below.
                probes = Offline.getProbes(
                    -1375154346594948438L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$\$special\$\$inlined\$inject\$8",
                    3)
                `$jacocoData` = probes
            }
            return probes
        }
    }
    init {
        `$jacocoInit`()[0] = true
    }
}

package tv.spotx.smartclientandroid.app.demo.pages

import de.galrovan.utils.observable.Observable
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Gives an Observable<Long> from the Koin scope on every call, with no caching between calls.
 */
class ObservableInjection9(private val scope:Scope,
    private val qualifier:Qualifier?,
    private val parameters:ParametersDefinition?) : Lambda<Observable<Long>?>(0), Function0<Observable<Long>?> {
    override fun invoke(): Observable<Long>? {
        `$jacocoInit`()[1] = true
        val observable: Observable<Long>? = scope.get(Observable::class, qualifier, parameters = parameters)
        // This is set only if the lookup returns. If get throws, probe 2 stays unset.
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
                // These probes are looked up by this id and name, which differ from this class's
                // own name.
                probes = Offline.getProbes(
                    -1106733278167748248L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$\$special\$\$inlined\$inject\$9",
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

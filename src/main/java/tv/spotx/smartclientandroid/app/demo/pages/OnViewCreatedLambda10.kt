package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState

internal class OnViewCreatedLambda10(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // The cast to IOnChangedScope checks only the interface, not its type arguments. A null p2
        // fails the non-null VisibilityObserverState cast.
        invoke(p1 as IOnChangedScope<Any, out VisibilityObserverState>, p2 as VisibilityObserverState)
        // This is marked only after the typed invoke returns, so an exception there leaves probe 1
        // unset.
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, out VisibilityObserverState>, value:VisibilityObserverState) {
        `$jacocoInit`()[2] = true
        // This throws NullPointerException when component is null.
        this@OnViewCreatedLambda10.component!!.updateVisibilityObserverState(value)
        `$jacocoInit`()[3] = true
    }
    companion object {
        // Coverage probes for this class, fetched lazily from the offline agent
        @Suppress("UNCHECKED_CAST")
        private var `$jacocoData`: BooleanArray? = null
        @Suppress("UNCHECKED_CAST", "SyntheticAccessor")
        private fun `$jacocoInit`(): BooleanArray {
            var probes = `$jacocoData`
            if (probes == null) {
                probes = Offline.getProbes(
                    1005254153184561459L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$10",
                    4)
                `$jacocoData` = probes
            }
            return probes
        }
    }
    init {
        `$jacocoInit`()[0] = true
    }
}

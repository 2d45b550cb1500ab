package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent

internal class OnViewCreatedLambda15(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // Unlike the other state handlers, p2 is cast to a nullable type, so a null event passes
        // through instead of failing.
        invoke(p1 as IOnChangedScope<Any, out InstreamEvent>, p2 as InstreamEvent?)
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, out InstreamEvent>, value:InstreamEvent?) {
        `$jacocoInit`()[2] = true
        // A null value is forwarded as is. component must still be non-null, or this throws
        // NullPointerException.
        this@OnViewCreatedLambda15.component!!.updateSequencerEvent(value)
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
                // The count of four must cover indices 0 to 3.
                probes = Offline.getProbes(
                    1022505082523291471L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$15",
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

package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState

internal class OnViewCreatedLambda14(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // The scope cast checks only the interface, not its type arguments. A null p2 fails the
        // non-null InstreamState cast.
        invoke(p1 as IOnChangedScope<Any, out InstreamState>, p2 as InstreamState)
        // Probe 1 is set only after the typed call returns without throwing.
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, out InstreamState>, value:InstreamState) {
        `$jacocoInit`()[2] = true
        // component must be non-null, or this throws NullPointerException.
        this@OnViewCreatedLambda14.component!!.updateSequencerState(value)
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
                // Four probes cover indices 0 to 3.
                probes = Offline.getProbes(
                    3186712649810086943L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$14",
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

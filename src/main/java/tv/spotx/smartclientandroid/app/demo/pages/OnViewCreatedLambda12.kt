package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline

internal class OnViewCreatedLambda12(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // A Long outside Int range wraps: 4294967295L becomes -1. A null p2 fails the Number cast.
        invoke(p1 as IOnChangedScope<Any, Int>, (p2 as Number).toInt())
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, Int>, value:Int) {
        `$jacocoInit`()[2] = true
        // component must be non-null, or this throws NullPointerException.
        this@OnViewCreatedLambda12.component!!.updateEventRequesterState(value)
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
                    -1943121248507803974L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$12",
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

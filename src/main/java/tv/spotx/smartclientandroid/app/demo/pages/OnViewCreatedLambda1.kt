package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline

internal class OnViewCreatedLambda1(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // p2 may be any boxed Number, so an Int 5 becomes 5L. A null p2 fails the cast.
        invoke(p1 as IOnChangedScope<Any, Long>, (p2 as Number).toLong())
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, Long>, value:Long) {
        `$jacocoInit`()[2] = true
        // component must be non-null. The duration is read from videoDuration at each change
        // rather than captured, and a null duration fails the Number cast.
        this@OnViewCreatedLambda1.component!!.updateVideoTimes(value, (this@OnViewCreatedLambda1.component.videoDuration.value as Number).toLong())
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
                    4768330180786060592L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$1",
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

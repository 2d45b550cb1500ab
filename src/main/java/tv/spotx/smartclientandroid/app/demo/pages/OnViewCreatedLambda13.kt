package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import de.galrovan.utils.delegates.IOnChangedScope
import kotlin.jvm.internal.Lambda
import org.jacoco.agent.rt.internal_8ff85ea.Offline

internal class OnViewCreatedLambda13(private val applyView:View?, private val component:PlaybackInfoComponent?, private val view:View) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1:Any?, p2:Any?) {
        // A fractional Number is truncated toward zero, so 2.9 becomes 2. A null p2 fails the
        // Number cast.
        invoke(p1 as IOnChangedScope<Any, Int>, (p2 as Number).toInt())
        `$jacocoInit`()[1] = true
    }
    fun invoke(observer:IOnChangedScope<Any, Int>, value:Int) {
        `$jacocoInit`()[2] = true
        // This throws NullPointerException when component is null.
        this@OnViewCreatedLambda13.component!!.updateCheckJobStateIndicator(value)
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
                // The count of four covers indices 0 to 3 used in init and both invokes.
                probes = Offline.getProbes(
                    4057800783312583230L,
                    "tv/spotx/smartclientandroid/app/demo/pages/PlaybackInfoComponent\$onViewCreated\$\$inlined\$apply\$lambda\$13",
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

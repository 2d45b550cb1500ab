/*
 * Bridges an outstream ad view to an ad slot controller resolved through Koin. The companion
 * inflates the player layout, wraps its PlayerView and configuration in OutstreamParams, and uses
 * the result of SxAdSlotController.create as the DI source. Visibility, focus and resume or pause
 * events go to the VisibilityObserver. Load requests run as coroutines on the main scope, while
 * start and release go straight to the controller.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import tv.spotx.smartclientandroid.lib.R
import tv.spotx.smartclientandroid.lib.SxAdSlotController
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.modules.OutstreamParams
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.toUri

/**
 * Delegating IKoinDi to di makes every koin lookup in this class resolve against that container.
 */
class AdViewDelegate(
        di: IKoinDi,
        private val adRequestXml: AdRequestXml?
    ): AdView, IKoinDi by di {

    override val configuration by lazy {
        koin.get<SxConfiguration>()
    }

    /**
     * Fetched at construction, unlike the lazily resolved configuration, controller and observer.
     */
    private val scope = koin.get<MainCoroutineScope>()

    private val controller by lazy {
        koin.get<SxAdSlotController>()
    }

    private val visibilityObserver by lazy {
        koin.get<VisibilityObserver>()
    }

    companion object {
        fun create(
            container: ViewGroup,
            config: MergedConfiguration
        ): AdViewDelegate {
            // With attachToRoot true, inflate returns the container itself, so the lookup below
            // searches the whole container.
            val layout = LayoutInflater.from(container.context)
                .inflate(R.layout.view_outstream_player, container, true)

            val playerView = layout.findViewById<PlayerView>(R.id.playerView)
            val p = OutstreamParams(playerView, config.configuration)
            return AdViewDelegate(SxAdSlotController.create(p), config.adRequestXml)
        }
    }

    /**
     * Loads only when ad request XML was supplied, and each attach starts another load.
     */
    override fun onAttachedToWindow() {
        adRequestXml?.let {
            loadAd(it.adTag, it.opener, it.closer, it.bumper)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        visibilityObserver.onMainViewChangedVisibility(visibility)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        visibilityObserver.onMainViewChangedWindowFocus(hasWindowFocus)
    }

    override fun onResume() {
        visibilityObserver.parentResumed = true
    }

    override fun onPause() {
        visibilityObserver.parentResumed = false
    }

    /**
     * Returns as soon as the coroutine is launched; optional URIs that are null stay null.
     */
    override fun loadAd(ad: String, autoPlay: Boolean, opener: String?, closer: String?, bumper: String?) = scope.launchEx {
        controller.loadAd(
            ad.toUri(),
            autoPlay,
            opener?.toUri(),
            closer?.toUri(),
            bumper?.toUri()
        )
    }.asUnit()

    override fun loadAd(ad: Uri, autoPlay: Boolean, opener: Uri?, closer: Uri?, bumper: Uri?) = scope.launchEx {
        controller.loadAd(
            ad,
            autoPlay,
            opener,
            closer,
            bumper
        )
    }.asUnit()

    /**
     * Runs directly on the caller's thread, not through the coroutine scope.
     */
    override fun startAd() = controller.startAd()

    override fun release() = controller.release()
}

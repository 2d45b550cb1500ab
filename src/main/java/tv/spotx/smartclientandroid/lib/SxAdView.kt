/*
 * Hosts an outstream ad inside a ConstraintLayout. At construction it merges the XML attributes
 * with the outstream configuration. Loading, starting, lifecycle and window events are then
 * forwarded to an AdViewDelegate, which is built on first use and given this view as its
 * container. The loadAd overloads without autoPlay go through AdView's own default bodies instead.
 */
package tv.spotx.smartclientandroid.lib

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.outstream.AdView
import tv.spotx.smartclientandroid.lib.outstream.AdViewDelegate
import tv.spotx.smartclientandroid.lib.outstream.ConfigurationAttributeSetMerger
import tv.spotx.smartclientandroid.lib.outstream.MergedConfiguration
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.utils.LogInitializer

open class SxAdView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr),
    AdView,
    Releasable {

    override val configuration: SxConfiguration = SxConfiguration.OUTSTREAM

    /**
     * Property initializers run in declaration order, so configuration must stay declared above
     * this line; moved below it, the merger would read it before it is set.
     */
    private val mergedConfiguration: MergedConfiguration =
        ConfigurationAttributeSetMerger(context, attrs, configuration).mergeConfiguration()

    init {
        LogInitializer(context)
    }

    /**
     * Built lazily, on first read. At the latest this happens when the view attaches to the
     * window, so construction never builds it.
     */
    private val delegate: AdViewDelegate by lazy {
        AdViewDelegate.create(
            container = this,
            config = mergedConfiguration,
        )
    }

    /**
     * Reading this creates the delegate if needed.
     */
    val di: IKoinDi
        get() = delegate

    override fun loadAd(ad: Uri, opener: Uri?, closer: Uri?, bumper: Uri?) {
        // The qualified super picks AdView's default body for this overload. Calling this.loadAd
        // would recurse into this same override.
        super<AdView>.loadAd(ad = ad, opener = opener, closer = closer, bumper = bumper)
    }

    override fun loadAd(ad: String, opener: String?, closer: String?, bumper: String?) {
        super<AdView>.loadAd(ad = ad, opener = opener, closer = closer, bumper = bumper)
    }

    override fun onAttachedToWindow() {
        // The framework callback runs first, then the delegate reacts. The same order holds for
        // visibility and focus changes.
        super.onAttachedToWindow()
        delegate.onAttachedToWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        delegate.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        delegate.onWindowFocusChanged(hasWindowFocus)
    }

    override fun loadAd(
        ad: String,
        autoPlay: Boolean,
        opener: String?,
        closer: String?,
        bumper: String?,
    ) {
        delegate.loadAd(ad = ad, autoPlay = autoPlay, opener = opener, closer = closer, bumper = bumper)
    }

    override fun loadAd(
        ad: Uri,
        autoPlay: Boolean,
        opener: Uri?,
        closer: Uri?,
        bumper: Uri?,
    ) {
        delegate.loadAd(ad = ad, autoPlay = autoPlay, opener = opener, closer = closer, bumper = bumper)
    }

    override fun startAd() {
        delegate.startAd()
    }

    override fun onResume() {
        delegate.onResume()
    }

    override fun onPause() {
        delegate.onPause()
    }

    override fun release() {
        delegate.release()
    }

}

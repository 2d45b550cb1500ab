/*
 * Defines an outstream ad view that loads an ad tag, given as a String or Uri with optional
 * opener, closer and bumper, then starts it and receives host resume, pause, attach, visibility
 * and focus events; it is also Releasable.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.net.Uri
import android.view.View
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable

interface AdView : Releasable {
    val configuration: SxConfiguration
    /**
     * Forwards to the String overload below with autoPlay set to true.
     */
    fun loadAd(ad: String, opener: String? = null, closer: String? = null, bumper: String? = null) =
        loadAd(ad, true, opener, closer, bumper)
    /**
     * Forwards to the Uri overload below with autoPlay set to true.
     */
    fun loadAd(ad: Uri, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null) =
        loadAd(ad, true, opener, closer, bumper)
    fun loadAd(ad: String, autoPlay: Boolean = true, opener: String? = null, closer: String? = null, bumper: String? = null)
    fun loadAd(ad: Uri, autoPlay: Boolean = true, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null)
    fun startAd()
    fun onResume()
    fun onPause()
    fun onAttachedToWindow()
    fun onVisibilityChanged(changedView: View, visibility: Int)
    fun onWindowFocusChanged(hasWindowFocus: Boolean)
}

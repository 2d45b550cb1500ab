/*
 * Shows a single outstream ad view with no playback panel. The ad view loads the debug settings'
 * ad tag when the view is created, and the fragment forwards resume, pause and view teardown to
 * it.
 */
package tv.spotx.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class VerticalAdPage: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_vertical_ad_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(getString(R.string.vertical_page_title))

        // A missing ad tag or missing debug settings throws NullPointerException here. Opener,
        // closer and bumper are sent only when separationForOutstream is true.
        requireView().findViewById<SxAdView>(R.id.advertisement).loadAd(
            ad = IDebugSettings.debugSettings?.adTag ?: throw NullPointerException(),
            opener = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.opener,
            closer = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.closer,
            bumper = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.bumper,
        )
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement).onResume()
    }

    /**
     * Pausing happens before super.onPause(), while resuming happens after super.onResume().
     */
    override fun onPause() {
        requireView().findViewById<SxAdView>(R.id.advertisement).onPause()
        super.onPause()
    }

    /**
     * Release runs before super.onDestroyView() so requireView() still finds the ad view.
     */
    override fun onDestroyView() {
        requireView().findViewById<SxAdView>(R.id.advertisement).release()
        super.onDestroyView()
    }
}

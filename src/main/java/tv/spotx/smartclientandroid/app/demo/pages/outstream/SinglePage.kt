/*
 * Shows one outstream ad view with a playback info panel in a child fragment, built from that
 * view's di. The ad loads the debug settings' ad tag when the view is created, and resume, pause
 * and teardown are passed on to it. Teardown also removes the panel before the ad view is
 * released.
 */
package tv.spotx.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class SinglePage: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_single_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws NullPointerException when the debug settings or their ad tag are null. Opener,
        // closer and bumper are null unless separationForOutstream is true.
        view.findViewById<SxAdView>(R.id.advertisement).loadAd(
            ad = IDebugSettings.debugSettings?.adTag ?: throw NullPointerException(),
            opener = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.opener,
            closer = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.closer,
            bumper = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.bumper,
        )

        activity?.setTitle(getString(R.string.single_page_title))

        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement).di))
            .commit()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement).onResume()
    }

    /**
     * The ad view is paused before super.onPause(), while onResume forwards only after
     * super.onResume().
     */
    override fun onPause() {
        requireView().findViewById<SxAdView>(R.id.advertisement).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The panel is removed synchronously, even after state has been saved, so it is gone
        // before adView.release() runs. If no fragment is in the container, only the release
        // happens.
        requireView().findViewById<SxAdView>(R.id.advertisement).also { adView ->
            childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.also { pbInfo ->
                childFragmentManager.beginTransaction().remove(pbInfo).commitNowAllowingStateLoss()
            }
            adView.release()
        }

        super.onDestroyView()
    }
}

/*
 * Shows two outstream ad views on one scrolling screen, each with its own playback info panel in a
 * child fragment. Both views load the same ad tag from the debug settings when the view is
 * created. The fragment's resume, pause and view teardown are then passed on to each ad view in
 * turn.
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

class ScrollPage: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_scroll_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(getString(R.string.scroll_page_title))

        // The ad tag is required: if the debug settings or their ad tag are null, a
        // NullPointerException ends view creation. Opener, closer and bumper are passed only when
        // separationForOutstream is true, and are null otherwise.
        requireView().findViewById<SxAdView>(R.id.advertisement1).loadAd(
            ad = IDebugSettings.debugSettings?.adTag ?: throw NullPointerException(),
            opener = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.opener,
            closer = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.closer,
            bumper = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.bumper,
        )
        requireView().findViewById<SxAdView>(R.id.advertisement2).loadAd(
            ad = IDebugSettings.debugSettings?.adTag ?: throw NullPointerException(),
            opener = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.opener,
            closer = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.closer,
            bumper = IDebugSettings.debugSettings?.takeIf { it.separationForOutstream }?.bumper,
        )

        // Each panel is built from its own ad view's di and placed in the matching container.
        // commit() schedules this change rather than running it at once.
        childFragmentManager.beginTransaction()
            .replace(R.id.debugPanel0, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement1).di))
            .replace(R.id.debugPanel1, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement2).di))
            .commit()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement1).onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onResume()
    }

    /**
     * The ad views are paused before super.onPause(), the reverse of onResume, which forwards only
     * after super.onResume().
     */
    override fun onPause() {
        requireView().findViewById<SxAdView>(R.id.advertisement1).onPause()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onPause()
        super.onPause()
    }

    /**
     * Release runs before super.onDestroyView() so requireView() still returns the view and both
     * ad views can be found.
     */
    override fun onDestroyView() {
        requireView().findViewById<SxAdView>(R.id.advertisement1).release()
        requireView().findViewById<SxAdView>(R.id.advertisement2).release()
        super.onDestroyView()
    }
}

/*
 * Adapts the horizontal instream demo page to vertical video by overriding its hooks. It swaps in
 * the vertical content video and three ad slots built from the global debug settings. It also sets
 * the page title and replaces the layout with a full-size vertical one.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

class VerticalInstreamPage : HorizontalInstreamPage() {

    override fun getContentVideo() = getString(R.string.demo_video_vertical).toUri()

    /**
     * Places ads at relative positions 0.0, 0.5 and 1.0 of the content, all built by createAdSlot,
     * so the three share one tag, opener, closer and bumper.
     */
    override fun getAdSlots(): List<SxSequencerAdSlot> =
        listOf(
            createAdSlot(0.0),
            createAdSlot(0.5),
            createAdSlot(1.0)
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so this title replaces any title set during the parent's
        // onViewCreated.
        activity?.setTitle(getString(R.string.vertical_instream_page_title))
    }

    override fun createAdSlot(position: Double): SxSequencerAdSlot {
        // The ad tag is mandatory: if debugSettings or its adTag is null, the !! throws
        // NullPointerException, while opener, closer and bumper simply stay null.
        return SxSequencerAdSlot(
            adTag = IDebugSettings.debugSettings?.adTag?.toString()!!,
            position = SxSequencerRelativePosition(position),
            opener = IDebugSettings.debugSettings?.opener?.toString(),
            closer = IDebugSettings.debugSettings?.closer?.toString(),
            bumper = IDebugSettings.debugSettings?.bumper?.toString()
        )
    }

    /**
     * Keeps every setting of the parent's configuration and only overwrites its layout with
     * MATCH_PARENT width and height in VERTICAL orientation.
     */
    override fun getConfiguration() = super.getConfiguration().apply {
        layoutConfiguration = SxLayoutConfiguration(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            SxLayoutConfiguration.SxOrientation.VERTICAL
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

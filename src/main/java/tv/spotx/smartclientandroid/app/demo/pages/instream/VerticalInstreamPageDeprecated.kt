/*
 * Vertical-video variant of the deprecated horizontal instream demo page. Unlike the
 * non-deprecated vertical page, it takes its ad tag, opener, closer and bumper from string
 * resources instead of debug settings. It overrides the title, the ad slot list, the per-slot
 * builder, a vertical full-size layout and the content video URI.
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

@Deprecated(message = "Can be removed when SxInstreamPlayerDelegate is removed from the lib.")
class VerticalInstreamPageDeprecated : HorizontalInstreamPageDeprecated() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.vertical_instream_page_deprecated_title))
    }

    /**
     * Builds the same three relative positions as the non-deprecated page, 0.0, 0.5 and 1.0, each
     * with identical resource-based settings.
     */
    override fun createAdSlots(): List<SxSequencerAdSlot> =
        listOf(
            createAdSlot(0.0),
            createAdSlot(0.5),
            createAdSlot(1.0)
        )

    override fun createAdSlot(position: Double): SxSequencerAdSlot {
        // Every field comes from Fragment.getString. The fragment must therefore be attached to a
        // context, or getString throws IllegalStateException. No field here can be null.
        return SxSequencerAdSlot(
            adTag = getString(R.string.ad_tag_vertical),
            position = SxSequencerRelativePosition(position),
            opener = getString(R.string.default_opener_url),
            closer = getString(R.string.default_closer_url),
            bumper = getString(R.string.default_bumper_url)
        )
    }

    /**
     * Only the layout of the parent's configuration is replaced: it fills the parent in VERTICAL
     * orientation, and all other settings stay as the parent built them.
     */
    override fun getConfiguration() = super.getConfiguration().apply {
        layoutConfiguration = SxLayoutConfiguration(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            SxLayoutConfiguration.SxOrientation.VERTICAL
        )
    }

    /**
     * Parses the vertical demo video string resource into a Uri through the toUri extension.
     */
    override fun getContentVideo() = getString(R.string.demo_video_vertical).toUri()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Plays a content video through an ExoPlayer-backed wrapper and hands it to a sequencer that
 * inserts ads from a list of slots. onViewCreated builds the wrapper, then the sequencer, then a
 * child panel bound to that sequencer, and only then starts playback. onResume and onPause toggle
 * playWhenReady on the wrapper, and onDestroyView removes the panel before releasing the
 * sequencer. Subclasses can change the content, slots and configuration by overriding the open
 * getters, which onViewCreated reads once per view.
 */
package tv.spotx.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.video_player.InstreamExoWrapper

open class HorizontalInstreamPage : Fragment() {

    /**
     * Used only by the click-through listener to show its dialog from a coroutine.
     */
    private val mainScope = MainCoroutineScope()

    /**
     * Built in onViewCreated from each new view, as onDestroyView releases it with the sequencer.
     */
    private lateinit var playerWrapper : InstreamExoWrapper

    /**
     * Built in onViewCreated for each new view, after playerWrapper; released in onDestroyView.
     */
    private lateinit var sequencer: SxSequencer

    protected open fun getContentVideo(): Uri {
        // A content video from the debug settings takes precedence over the bundled resource URI.
        return IDebugSettings.debugSettings?.contentVideo ?: getString(R.string.bunny_mid).toUri()
    }

    protected open fun getAdSlots(): List<SxSequencerAdSlot> {
        // Four slots with relative positions 0.0, 0.33, 0.66 and 1.0, each built by createAdSlot
        // so that any debug overrides apply to every slot alike.
        return listOf(
            createAdSlot(0.0),
            createAdSlot(0.33),
            createAdSlot(0.66),
            createAdSlot(1.0)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_instream_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(getString(R.string.pre_mid_post_roll_page_title))
        playerWrapper = InstreamExoWrapper(playerView = view.findViewById<PlayerView>(R.id.playerView), contentUri = getContentVideo())
        // The sequencer takes the wrapper, so the wrapper must be assigned first.
        sequencer = SxSequencer(playerWrapper, getAdSlots(), getConfiguration())

        // replace rather than add keeps at most one panel in the container.
        childFragmentManager.beginTransaction().replace(
            R.id.playbackInfoFragment,
            PlaybackInfo.newInstance(sequencer)
        ).commit()

        // Playback starts only once the sequencer and its panel are in place.
        playerWrapper.playWhenReady = true
    }

    /**
     * Without debug settings, the sample ad tag is used, while the opener, closer and bumper stay
     * null.
     */
    protected open fun createAdSlot(position: Double): SxSequencerAdSlot {
        return SxSequencerAdSlot(
            adTag = IDebugSettings.debugSettings?.adTag?.toString() ?: getString(R.string.ad_tag_5sec),
            position = SxSequencerRelativePosition(position),
            opener = IDebugSettings.debugSettings?.opener?.toString(),
            closer = IDebugSettings.debugSettings?.closer?.toString(),
            bumper = IDebugSettings.debugSettings?.bumper?.toString()
        )
    }

    protected open fun getConfiguration() : SxConfiguration {
        // also sets fields on the object that INSTREAM returns and returns that same object, so
        // each call overwrites its layout and click-through listener.
        return SxConfiguration.INSTREAM.also {
            // Full parent width, while MATCH_CONSTRAINT lets the layout constraints decide the
            // height.
            it.layoutConfiguration = SxLayoutConfiguration(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ConstraintSet.MATCH_CONSTRAINT,
                SxLayoutConfiguration.SxOrientation.HORIZONTAL
            )
            // Asks the user before the click-through is carried out
            it.clickThroughListener = { callback ->
                mainScope.launchEx {
                    // The listener returns true at once, and the user's choice reaches the
                    // sequencer later through callback. Cancelling the dialog counts as No.
                    AlertDialog.Builder(context)
                        .setTitle("Custom Click Through Dialog")
                        .setMessage("Do you want to proceed?")
                        .setPositiveButton("Yes") { _, _ -> callback.invoke(true) }
                        .setNegativeButton("No") { _, _ -> callback.invoke(false) }
                        .setOnCancelListener { callback.invoke(false) }
                        .show()
                    }
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback that onPause stopped.
        playerWrapper.playWhenReady = true
    }

    override fun onPause() {
        // Playback stops before super.onPause runs.
        playerWrapper.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Released while the view still exists, before super tears it down; the panel on this
        // sequencer goes with it, so a new view does not show it again.
        childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.also { fragment ->
            childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
        // Runs after the panel is gone, so nothing on screen still refers to the released
        // sequencer.
        sequencer.release()
        super.onDestroyView()
    }
}

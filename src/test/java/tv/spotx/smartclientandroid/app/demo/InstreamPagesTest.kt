/*
 * Each test opens a page through open. The first call starts the stub AdServer and the activity;
 * every call then reads the page's SxSequencer by reflection and subscribes to its state and event
 * observables. States, END counts and the content position at each ProcessAdTag go into concurrent
 * lists, which the tests check once await sees its condition. await wraps runInRealTime and, if
 * that returns false, fails with the states recorded so far. tearDown takes the activity through
 * pause, stop and destroy.
 */
package tv.spotx.smartclientandroid.app.demo

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.spotx.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.Inactive
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.LoadingAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ProcessAdTag
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingAd
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState.ShowingContent
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState.END
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacade
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.InstreamExoWrapper
import tv.spotx.smartclientandroid.stubs.AdServer
import tv.spotx.smartclientandroid.stubs.runInRealTime

/**
 * The instream pages as opened from TopLevel's menu: ad breaks at their slots around the content, seeks over a slot,
 * the click-through dialog, tags without ad or unreadable, no debug settings, a recreated view, and player errors.
 */
@RunWith(RobolectricTestRunner::class)
class InstreamPagesTest {
    /**
     * The activity is only built here. It is set up in the first open, after the ad server starts
     * and the choreographer is paused.
     */
    private val controller = Robolectric.buildActivity(TopLevel::class.java)
    private val activity get() = controller.get()
    private lateinit var sequencer: SxSequencer
    /**
     * Replaced on each open, so after a second open it holds only that page's states. ends and
     * breaks are not reset.
     */
    private var states = CopyOnWriteArrayList<InstreamState>()
    /** The END reports the sequencer's state machine has received. */
    private var ends = 0
    /** The content position, as a fraction of its duration, at each ad break. */
    private val breaks = CopyOnWriteArrayList<Double>()
    private val playerView get() = activity.findViewById<PlayerView>(R.id.playerView)
    private val player get() = playerView.player!!
    private val state get() = sequencer.stateMachine.state

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    /** Opens the page with the debug settings changed first; records the sequencer's states from its start. */
    private fun open(type: MenuItemType, settings: IDebugSettings.() -> Unit = {}) {
        // Only the first call starts the server and the activity. Later calls reuse them and just
        // change the settings and the page.
        if (!::sequencer.isInitialized) {
            AdServer.start()
            // as in runInRealTime: frames must not run the clock ahead while the page opens
            ShadowChoreographer.setPaused(true)
            IDebugSettings.debugSettings = null
            controller.setup()
            // leaving the settings page stores its fields: the test's settings go in after that
            activity.pick(MenuItemType.InfoFragment)
        }
        // Runs the block on the current settings. When they are null, the block does not run.
        IDebugSettings.debugSettings?.settings()
        activity.pick(type)
        val info = activity.page().childFragmentManager.findFragmentById(R.id.playbackInfoFragment)
        // The sequencer is the private field di of the page's PlaybackInfo child fragment. It is
        // read again on every open because each page has its own.
        sequencer = PlaybackInfo::class.java.getDeclaredField("di").apply { isAccessible = true }.get(info) as SxSequencer
        val seen = CopyOnWriteArrayList<InstreamState>().also { states = it }
        sequencer.stateMachine.eventObservable.observe { if ((it as? InstreamEvent.PlaybackStateChanged)?.type == END) ends++ }
        sequencer.stateMachine.stateObservable.observe { new ->
            if (seen.isEmpty()) seen += previousValues.filterNotNull()
            seen += new
            // Records the content position as a fraction clamped to 0..1; for example, 10 s into
            // 30 s of content gives 0.33.
            if (new == ProcessAdTag) breaks += player.run { currentPosition.toDouble() / duration }.coerceIn(0.0, 1.0)
        }
    }

    private fun await(what: String, seconds: Double = 30.0, done: () -> Boolean) =
        assertTrue("$what; states: $states", runInRealTime(seconds, done))

    /**
     * For example, 0.6 of a 60 000 ms video seeks to 36 000 ms.
     */
    private fun seekTo(fraction: Double) = player.seekTo((player.duration * fraction).toLong())

    /**
     * True while content plays after exactly count ad tags have been processed since the page
     * opened.
     */
    private fun contentAfterBreaks(count: Int) = state == ShowingContent && states.count { it == ProcessAdTag } == count

    /**
     * Removes the opener, closer and bumper that otherwise play around the ad at a break.
     */
    private fun noSeparators(): IDebugSettings.() -> Unit = { opener = null; closer = null; bumper = null }

    @Test
    fun horizontalPagePlaysPreMidAndPostRollsAndAsksBeforeClickThrough() {
        open(MenuItemType.HorizontalInstreamPage, noSeparators())
        // a tap on the pre-roll asks through the page's dialog; yes opens the browser, the return resumes the ad
        await("pre-roll tappable") { state == ShowingAd && playerView.overlayFrameLayout.clickReceiver() != null }
        // The tap goes to the last overlay child that has a click listener.
        playerView.overlayFrameLayout.clickReceiver()!!.performClick()
        await("custom dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Custom Click Through Dialog", shadowOf(dialog).title)
        // While the dialog is showing, the state machine is in ClickThroughDialogIsActive.
        assertTrue(state is InstreamState.ClickThroughDialogIsActive)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("browser") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertFalse(player.playWhenReady)
        // Pausing and resuming the activity plays the part of the return from the browser.
        controller.pause().resume()
        await("ad resumed") { state == ShowingAd && player.playWhenReady }

        await("content, mid-rolls, post-roll, end", 90.0) { state == Inactive && playerView.visibility == View.GONE }
        // Four tags in total: the pre-roll, two mid-rolls and the post-roll.
        assertEquals(4, states.count { it == ProcessAdTag })
        // The last three breaks fall at about a third, two thirds and the end of the content, each
        // within 0.01.
        listOf(0.33, 0.66, 1.0).zip(breaks.takeLast(3)).forEach { (slot, at) -> assertEquals(slot, at, 0.01) }
    }

    @Test
    fun verticalPagePlaysItsContentWithThreeSlotsAndASeekOverTheMidRollDropsIt() {
        open(MenuItemType.VerticalInstreamPage, noSeparators())
        await("content after the pre-roll") { contentAfterBreaks(1) }
        val wrapper = sequencer.koin.rootScope.get<IInstreamVideoPlayerWrapper>()
        assertEquals(activity.getString(R.string.demo_video_vertical),
            InstreamExoWrapper::class.java.getDeclaredField("contentUri").apply { isAccessible = true }.get(wrapper).toString())
        // The view is taller than it is wide, as vertical content needs.
        assertTrue(playerView.height > playerView.width)
        seekTo(0.6)
        await("content past the seek", 10.0) { player.currentPosition > player.duration * 0.65 }
        // The seek to 0.6 passed the mid-roll slot, yet no further tag was processed.
        assertTrue(contentAfterBreaks(1))
        seekTo(0.97)
        await("post-roll, end") { state == Inactive }
        assertEquals(2, states.count { it == ProcessAdTag })
        // Only the pre-roll and the post-roll were processed, and the post-roll came at the end of
        // the content.
        assertEquals(1.0, breaks.last(), 0.01)
    }

    @Test
    fun deprecatedPagePlaysTheSequenceThroughTheDelegate() {
        open(MenuItemType.VerticalInstreamPageDeprecated)
        await("content after the pre-roll") { contentAfterBreaks(1) }
        // opener, bumper, ad and closer: one showAd and one END each (an END echoed back could end the content)
        assertEquals(4, states.count { it == LoadingAd })
        assertEquals(4, ends)
        seekTo(0.48)
        // 0.48 is just before the middle slot, so the mid-roll follows shortly after the seek.
        await("content after the mid-roll", 40.0) { contentAfterBreaks(2) }
        await("content plays on", 5.0) { player.currentPosition > player.duration * 0.52 }
        assertEquals(ShowingContent, state)
        seekTo(0.97)
        await("post-roll, end", 40.0) { state == Inactive && playerView.visibility == View.GONE }
        // Rounded to two places, the mid-roll came at half the content and the post-roll at the
        // end.
        assertEquals(listOf(0.5, 1.0), breaks.takeLast(2).map { Math.round(it * 100) / 100.0 })
        // Three breaks (pre-roll, mid-roll and post-roll) of four items each give twelve loads.
        assertEquals(12, states.count { it == LoadingAd })
        // the demo's log entries name their caller
        assertEquals(listOf("HorizontalInstreamPageDeprecated"),
            ShadowLog.getLogsForTag("ScMobileSDKDemo").map { it.msg.substringAfter('[').substringBefore('.') }.distinct())
    }

    @Test
    fun anAdTagWithoutAdOrUnreadableLetsTheContentPlay() {
        open(MenuItemType.HorizontalInstreamPage) { adTag = Uri.parse("http://localhost:8089/vast/no_ad.xml") }
        await("content without ad", 15.0) { state == ShowingContent && player.currentPosition > 1000 }
        // The second open reuses the activity and switches to the vertical page with another tag.
        open(MenuItemType.VerticalInstreamPage) { adTag = Uri.parse("http://localhost:8089/vast/missing.xml") }
        await("content after an unreadable tag", 15.0) { state == ShowingContent && player.currentPosition > 1000 }
    }

    @Test
    fun horizontalPageWithoutDebugSettingsPlaysTheSampleAdAlsoInARecreatedView() {
        // Setting the settings to null inside the block makes the page run without debug settings.
        open(MenuItemType.HorizontalInstreamPage) { IDebugSettings.debugSettings = null }
        await("pre-roll from the sample tag") { state == ShowingAd }
        val page = activity.page() // its view goes and comes back, as from the back stack
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        // Idling the main looper lets the detach settle before the attach.
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        // Opening again re-reads the sequencer and subscribes again for the new view.
        open(MenuItemType.HorizontalInstreamPage)
        await("pre-roll in the new view") { state == ShowingAd && playerView.player?.run { currentPosition > 500 } == true }
    }

    @Test
    fun aPlayerErrorIsReportedToTheSdk() {
        open(MenuItemType.HorizontalInstreamPageDeprecated) { contentVideo = Uri.parse("http://localhost:8089/media/missing.mp4") }
        await("error after the pre-roll", 40.0) { ShadowToast.getTextOfLatestToast() != null }
        // The toast names the content file, showing that the player error reached the page.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("missing.mp4"))
        // the core gets the error event and, asking, its message
        val core = sequencer.koin.rootScope.get<SmartCoreFacade>()
        // The core facade's getError must also name the file.
        await("error to the core") { core.getError().contains("missing.mp4") }
    }

    /**
     * Returns the last child with a click listener, or null when no child has one.
     */
    private fun ViewGroup.clickReceiver() = (0 until childCount).map(::getChildAt).lastOrNull { it.hasOnClickListeners() }
}

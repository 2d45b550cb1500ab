/*
 * Runs the single outstream page end to end against the stub ad server. One test plays an ad to
 * its end while watching the overlays and the debug panel. Others cover the separation clips
 * around the ad, the click-through dialog, unreadable or empty tags, and a player error. Each test
 * goes through open(), which resets to defaults, leaves Settings, applies a lambda to the shared
 * debug settings, and only then picks the page. await() polls a condition in real time and, on
 * timeout, fails with the whole debug panel as its message.
 */
package tv.spotx.smartclientandroid.app.demo

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.observable.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.get
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.spotx.smartclientandroid.lib.SxAdView
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent
import tv.spotx.smartclientandroid.stubs.AdServer
import tv.spotx.smartclientandroid.stubs.runInRealTime

@RunWith(RobolectricTestRunner::class)
class SinglePageTest {
    private val controller = Robolectric.buildActivity(TopLevel::class.java)
    /**
     * These are getters, so each read goes to the controller's current activity and the ad view
     * shown after the latest page switch.
     */
    private val activity get() = controller.get()
    private val adView get() = activity.findViewById<SxAdView>(R.id.advertisement)

    @Before
    fun startServer() = AdServer.start()

    /** Opens the single page from TopLevel with the default settings changed by [settings]. */
    private fun open(settings: IDebugSettings.() -> Unit = {}) {
        controller.setup()
        // Picking null resets every setting first, so each test starts from defaults and changes
        // only what its lambda sets.
        activity.pick(null)
        activity.pick(MenuItemType.InfoFragment) // Settings stores its fields when it closes
        // The lambda runs after Settings has stored its fields, so its changes come last, before
        // the page reads them.
        IDebugSettings.debugSettings!!.settings()
        activity.pick(MenuItemType.SinglePage)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Joins the debug text views with newlines; it serves only as the failure message for await.
     */
    private fun panel() = listOf(R.id.exo_times, R.id.volume, R.id.exo_state, R.id.latest_event_type_from_core, R.id.latest_event_to_core,
        R.id.tracker_state, R.id.koin_di_counter).joinToString("\n") { text(it) }
    private fun await(seconds: Double = 30.0, done: () -> Boolean) = assertTrue(panel(), runInRealTime(seconds, done))
    /**
     * Lists the view and all of its descendants depth first, with the parent before its children.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: listOf())
    /**
     * Only a visible TextView whose text matches exactly counts, so hidden copies of the same
     * label are ignored.
     */
    private fun shownText(text: String) = adView.all().filterIsInstance<TextView>().firstOrNull { it.text == text && it.isShown }
    private val skipShown get() = shownText(activity.getString(R.string.sx_skip_ad)) != null

    /** Releases the page's ad, whose leftovers would run on in the next test. */
    @After
    fun tearDown() = controller.pause().stop().destroy().asUnit()

    @Test
    fun playsTheAdToItsEndWithOverlaysAndPanel() {
        open { adTitle = "My ad" }
        await { text(R.id.exo_state).endsWith("PLAYING") }
        await(5.0) { shownText("My ad") != null }
        await { adView.all().any { it is ProgressBar && it.isShown } }
        // The overlay has two icons, mute and unmute, and only one is visible at a time; shown[0]
        // is whichever shows first.
        val (shown, hidden) = adView.all().filterIsInstance<ImageView>().partition { it.isShown } // mute and unmute
        assertEquals(listOf(1, 1), listOf(shown.size, hidden.size))
        await(5.0) { text(R.id.volume).isNotEmpty() } // the core asks for volume and mute while the ad plays
        val volume = text(R.id.volume)
        shown[0].performClick()
        // A click must swap which icon is visible and change the reported volume.
        await(5.0) { hidden[0].isShown && !shown[0].isShown && text(R.id.volume) != volume }
        hidden[0].performClick()
        await(5.0) { shown[0].isShown }
        await { skipShown }
        // The times text has the form "Player: 1.2 / 5.0 s", so the cut yields the elapsed 1.2,
        // which must be at least one second once the skip button is visible.
        assertTrue(panel(), text(R.id.exo_times).substringAfter(": ").substringBefore(" /").toDouble() >= 1.0)
        await { text(R.id.latest_event_type_from_core).endsWith("ON_AD_SLOT_COMPLETE") }
        // The 5-second stub ad must have played to its full length.
        assertEquals("Player: 5.0 / 5.0 s", text(R.id.exo_times))
        assertEquals("Player state: ENDED", text(R.id.exo_state))
        assertTrue(text(R.id.koin_di_counter).startsWith("DI: outstream ")) // counts every page built in this JVM
        assertTrue(text(R.id.tracker_state).startsWith("Tracker: IMPRESSION"))
        assertTrue(text(R.id.latest_event_to_core).startsWith("Event to core: "))
        // NOTHING at the end (the page configures no other behaviour): the player stays, the skip button goes
        assertTrue(adView.all().any { it is PlayerView && it.isShown })
        assertTrue(!skipShown)
    }

    @Test
    fun separationPlaysOpenerBumperAndCloserAroundTheAd() {
        open { separationForOutstream = true }
        val uris = mutableListOf<Uri?>()
        // Listens to the player events in the ad view's own Koin container. A URI is recorded only
        // when it differs from the last one, so the many events of one clip collapse into a single
        // entry.
        adView.di.get<Observable<SxVideoPlayerEvent>>(TypeQualifier(SxVideoPlayerEvent::class))
            .observe { if (uris.lastOrNull() != it.contentUri) uris += it.contentUri }
        await { skipShown }
        shownText(activity.getString(R.string.sx_skip_ad))!!.performClick()
        await { text(R.id.latest_event_type_from_core).endsWith("ON_AD_SLOT_COMPLETE") }
        // The opener, the bumper and the closer play even though the ad is skipped, and the order
        // must be exactly this one; nulls are filtered out first.
        assertEquals(listOf("opener", "bumper", "ad_5sec", "closer").map { "http://localhost:8089/media/$it.mp4" },
            uris.filterNotNull().map { it.toString() })
    }

    @Test
    fun tapAsksFirstAndOpensTheBrowserOnYes() {
        open()
        await { skipShown }
        (activity.findViewById<ViewGroup>(R.id.exo_ad_overlay).getChildAt(0)).performClick()
        await { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so the first non-null
        // result is kept instead of being replaced by a later null.
        await { intent = intent ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("http://localhost:8089/click", intent!!.dataString)
    }

    @Test
    fun aTagThatCannotBeReadOrHasNoAdEndsTheSlot() {
        listOf("missing", "no_ad").forEach { tag ->
            open { adTag = Uri.parse("http://localhost:8089/vast/$tag.xml") }
            // An unreadable tag must end with an error event, and a tag without an ad must end
            // with slot completion.
            await { text(R.id.latest_event_type_from_core).endsWith(if (tag == "missing") "ON_AD_ERROR" else "ON_AD_SLOT_COMPLETE") }
            assertEquals(tag == "no_ad", adView.all().any { it is PlayerView && it.isShown }) // an error collapses the player
            // In both cases no media played, so the times text stays empty.
            assertEquals("", text(R.id.exo_times))
        }
    }

    @Test
    fun aPlayerErrorIsReportedToTheSdk() {
        // Separation makes the opener play first, and an opener URL the server lacks makes the
        // player fail.
        open { separationForOutstream = true; opener = Uri.parse("http://localhost:8089/media/missing.mp4") }
        await { text(R.id.latest_event_to_core).endsWith("ERROR") }
    }
}

/*
 * Drives the scroll page against the stub ad server and checks that each ad's playback follows its
 * visibility. At first the upper ad must play while the lower one stays idle and reports itself
 * invisible. Scrolling to the lower ad must then pause the upper one and start the lower one. Each
 * ad's debug panel is read through two local helpers, which drop the label before ": ".
 */
package tv.spotx.smartclientandroid.app.demo

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.spotx.smartclientandroid.stubs.AdServer
import tv.spotx.smartclientandroid.stubs.runInRealTime

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h480dp") // the second ad starts below the fold
class ScrollPageTest {
    @Test
    fun eachAdStartsOnlyInViewAndPausesWhenScrolledAway() {
        AdServer.start()
        // A user scrolls by touch: no view keeps the focus that would scroll the page back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        activity.pick(MenuItemType.ScrollPage)
        val page = activity.page().view as ScrollView
        // Panel 0 belongs to the upper ad and panel 1 to the lower one, and the helpers index this
        // list by that number.
        val panels = listOf(R.id.debugPanel0, R.id.debugPanel1).map { page.findViewById<View>(it) }
        fun text(panel: Int, id: Int) = panels[panel].findViewById<TextView>(id).text.toString()
        // The state text has the form label, ": ", state, so an empty text or one ending in ": "
        // gives an empty state, which is what the idle lower panel is expected to show.
        fun state(panel: Int) = text(panel, R.id.exo_state).substringAfter(": ")

        assertTrue(runInRealTime(60.0) { state(0) == "PLAYING" })
        assertEquals(listOf("", "V: INVISIBLE"), listOf(state(1), text(1, R.id.visibility_indicator)))

        // Scrolling by the lower ad's top offset brings it into the 480dp-high window, and the
        // assertions below expect the upper ad to count as out of view.
        page.scrollTo(0, page.findViewById<View>(R.id.advertisement2).top)
        assertTrue(runInRealTime(60.0) { state(0) == "PAUSED" && state(1) == "PLAYING" })
        assertEquals(listOf("V: INVISIBLE", "V: VISIBLE"), listOf(0, 1).map { text(it, R.id.visibility_indicator) })
    }
}

/*
 * Checks TopLevel's navigation. The activity must start on the first MenuItemType, and the options
 * menu must hold one entry per type plus reset. Selecting each entry must show the fragment whose
 * simple class name equals the type's name, record that type, and set the title listed for it.
 * Menu items are looked up by the type's ordinal, so the menu ids follow enum order.
 */
package tv.spotx.smartclientandroid.app.demo

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType

@RunWith(RobolectricTestRunner::class)
class TopLevelTest {
    /**
     * Types missing from this map get no title check.
     */
    private val titles = mapOf(
        MenuItemType.SinglePage to R.string.single_page_title,
        MenuItemType.ScrollPage to R.string.scroll_page_title,
        MenuItemType.VerticalAdPage to R.string.vertical_page_title,
        MenuItemType.HorizontalInstreamPage to R.string.pre_mid_post_roll_page_title,
        MenuItemType.VerticalInstreamPage to R.string.vertical_instream_page_title,
        MenuItemType.HorizontalInstreamPageDeprecated to R.string.pre_mid_post_roll_page_deprecated_title,
        MenuItemType.VerticalInstreamPageDeprecated to R.string.vertical_instream_page_deprecated_title,
    )

    @Test
    fun startsOnTheFirstPageAndOpensEachMenuEntry() {
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // The shown page is the fragment held in android.R.id.content, identified by its simple
        // class name.
        fun shownPage() = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.javaClass.simpleName
        assertEquals(MenuItemType.values().first().name, shownPage())
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        assertEquals(MenuItemType.values().size + 1, menu.size()) // the pages and reset

        // the first entry last: it is already open
        (MenuItemType.values().drop(1) + MenuItemType.values().first()).forEach { type ->
            activity.onOptionsItemSelected(menu.findItem(type.ordinal))
            // 500 ms of virtual time lets the fragment transaction and the work it posts finish
            // before the checks.
            looper.idleFor(Duration.ofMillis(500))
            assertEquals(type.name, shownPage())
            assertEquals(type, activity.menuItemType)
            titles[type]?.let { assertEquals(activity.getString(it), activity.title) }
        }
    }
}

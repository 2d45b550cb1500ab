/*
 * Builds TopLevel under Robolectric, picks the info page from its menu as a user would, and checks
 * the texts shown for the app version, the SDK version and the script version.
 */
package tv.spotx.smartclientandroid.app.demo

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {
    @Test
    fun showsTheVersionsAndTheCoreVersionFromItsScript() {
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        activity.pick(MenuItemType.InfoFragment)
        val view = activity.page().view!!
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        // The app field and the SDK field are both expected to show the same version string.
        assertEquals("2.1.20-dev-2", text(R.id.appVersionNumText))
        assertEquals("2.1.20-dev-2", text(R.id.sdkNumText))
        assertEquals("0.0-stand-in", text(R.id.javascriptNumText)) // serviceVersion in stubs/assets/smartclientcore.min.js
    }
}

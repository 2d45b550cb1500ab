/*
 * Checks that the vertical ad page plays the vertical tag chosen in Settings and sizes its player
 * to its parent's full height at a 9:16 width-to-height ratio. The 400x600dp screen gives the page
 * a portrait area. The finally block resets everything, so later tests start from defaults.
 */
package tv.spotx.smartclientandroid.app.demo

import android.os.Looper
import android.view.View
import android.widget.Spinner
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.spotx.smartclientandroid.stubs.AdServer
import tv.spotx.smartclientandroid.stubs.runInRealTime

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h600dp")
class VerticalAdPageTest {
    @Test
    fun playsTheVerticalAdInTheVerticalRatio() {
        AdServer.start()
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        try {
            // the first page is Settings: the vertical ad tag from the list
            activity.page().view!!.findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(2)
            shadowOf(Looper.getMainLooper()).idle()
            activity.pick(MenuItemType.VerticalAdPage)
            val playerView = activity.page().view!!.findViewById<PlayerView>(R.id.playerView)
            // A position above zero shows that playback has begun, so layout has settled before
            // the size checks.
            assertTrue(runInRealTime(60.0) { (playerView.player?.currentPosition ?: 0) > 0 })
            assertEquals((playerView.parent as View).height, playerView.height)
            // For example, a height of 1600 px needs a width near 900 px; 900/1600 = 0.5625,
            // within the 0.01 tolerance.
            assertEquals(9.0 / 16, playerView.width.toDouble() / playerView.height, 0.01)
        } finally {
            activity.pick(null)
        }
    }
}

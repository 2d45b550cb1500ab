/*
 * Fills every settings field, selects spinner positions and flips switches, then checks the parsed
 * values. It reads those values from the process-wide debug settings object. It then leaves and
 * reopens the page to check that the input is shown again. Finally it picks the reset entry (null)
 * to check that the views and the settings return to their defaults. The three tables typed,
 * selected and switches drive every step, so a new field needs an entry there plus an assertion
 * for its parsed value.
 */
package tv.spotx.smartclientandroid.app.demo

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.spotx.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {
    /**
     * Input per field, expected back parsed: numbers as Int, mime types split at the comma, and
     * URLs as Uri.
     */
    private val typed = mapOf(
        R.id.customAdTitle to "My ad", R.id.customAdvertiserId to "adv-1", R.id.adSkipOffset to "3",
        R.id.customDisplayWidth to "640", R.id.customDisplayHeight to "360", R.id.customDesiredBitrate to "800",
        R.id.customDesiredMimetypes to "video/mp4,video/webm", R.id.settingsOpenerEditText to "http://o/1.mp4",
        R.id.settingsCloserEditText to "http://c/2.mp4", R.id.settingsBumperEditText to "http://b/3.mp4",
        R.id.customAdTagUrl to "http://localhost:8089/vast/custom.xml",
    )
    /**
     * Per the assertions below, device type 2 maps to TABLET, network 3 maps to WIFI, and content
     * video 0 maps to the vertical demo video.
     */
    private val selected = mapOf(R.id.customDeviceType to 2, R.id.customNetworkReachability to 3, R.id.contentVideoSpinner to 0)
    private val switches = listOf(R.id.settingsSeparationForOutstream, R.id.useCoreAsProgressSourceSwitch)
    /**
     * The property is set in init, so it is in place before the activity builds any spinner.
     */
    init { System.setProperty("robolectric.useRealSpinnerSelection", "true") } // as on a device: no extra callback


    /**
     * Advances the main looper by 50 ms of virtual time, so posted callbacks and layout passes
     * run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) // a frame lays out the spinner
    /**
     * Clears the field, then appends one character at a time and idles after each, so listeners
     * see every intermediate value as they would from a typing user.
     */
    private fun View.type(id: Int, value: String) =
        findViewById<EditText>(id).run { setText(""); value.forEach { append(it.toString()); idle() } }
    private fun View.text(id: Int) = findViewById<EditText>(id).text.toString()
    private fun View.position(id: Int) = findViewById<Spinner>(id).selectedItemPosition
    private fun View.checked(id: Int) = findViewById<Switch>(id).isChecked

    @Test
    fun storesEachFieldShowsItOnReopenAndResets() {
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        activity.pick(MenuItemType.InfoFragment)
        activity.pick(MenuItemType.SettingsPage)
        var view = activity.page().view!!
        // The page writes into this shared object, and the test reads the results from here rather
        // than from the views.
        val settings = IDebugSettings.debugSettings!!

        typed.forEach { (id, value) -> view.type(id, value) }
        // A typed tag URL leaves the tag spinner at position 0, not at one of the listed tags.
        assertEquals(typed[R.id.customAdTagUrl]!!.toUri(), settings.adTag)
        assertEquals(0, view.position(R.id.customAdTagsSpinner))
        // a tag from the list after a typed one, then typed again
        view.findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(2); idle()
        assertEquals(activity.getString(R.string.ad_tag_vertical), view.text(R.id.customAdTagUrl))
        assertEquals(activity.getString(R.string.ad_tag_vertical).toUri(), settings.adTag)
        // Typing over a list pick must switch the stored tag back to the typed URL, which the
        // block below checks.
        view.type(R.id.customAdTagUrl, typed[R.id.customAdTagUrl]!!)
        selected.forEach { (id, position) -> view.findViewById<Spinner>(id).setSelection(position); idle() }
        switches.forEach { view.findViewById<Switch>(it).performClick(); idle() }
        with(settings) {
            assertEquals(typed[R.id.customAdTagUrl]!!.toUri(), adTag)
            assertEquals(listOf("My ad", "adv-1", 3, SxDeviceType.TABLET, SxConnectionType.WIFI, 640, 360, 800),
                listOf(adTitle, advertiserId, skipOffset, deviceType, networkReachability, displayWidth, displayHeight, desiredBitrate))
            assertEquals(listOf("video/mp4", "video/webm"), desiredMimeTypes)
            assertEquals(listOf("http://o/1.mp4", "http://c/2.mp4", "http://b/3.mp4").map { it.toUri() }, listOf(opener, closer, bumper))
            assertEquals(listOf(true, true), listOf(separationForOutstream, useCoreAsProgressSource))
            assertEquals(activity.getString(R.string.demo_video_vertical).toUri(), contentVideo)
        }

        activity.pick(MenuItemType.InfoFragment)
        activity.pick(MenuItemType.SettingsPage)
        // Reopening builds a new view hierarchy, so the old reference would show the previous
        // page.
        view = activity.page().view!!
        typed.forEach { (id, value) -> assertEquals(value, view.text(id)) }
        selected.forEach { (id, position) -> assertEquals(position, view.position(id)) }
        assertEquals(0, view.position(R.id.customAdTagsSpinner))
        switches.forEach { assertEquals(true, view.checked(it)) }

        // The reset acts on the page that is still open, so the same view reference shows the
        // defaults.
        activity.pick(null)
        assertEquals(activity.getString(R.string.ad_tag_5sec), view.text(R.id.customAdTagUrl))
        // Position 1 of the tag list is the default 5-second tag, matching the URL checked above.
        assertEquals(1, view.position(R.id.customAdTagsSpinner))
        listOf(R.id.customAdTitle, R.id.customAdvertiserId, R.id.adSkipOffset, R.id.customDisplayWidth, R.id.customDisplayHeight,
            R.id.customDesiredBitrate, R.id.customDesiredMimetypes).forEach { assertEquals("", view.text(it)) }
        assertEquals(activity.getString(R.string.default_opener_url), view.text(R.id.settingsOpenerEditText))
        assertEquals(activity.getString(R.string.default_closer_url), view.text(R.id.settingsCloserEditText))
        assertEquals(activity.getString(R.string.default_bumper_url), view.text(R.id.settingsBumperEditText))
        // Defaults in the order of the selected map: device type 0, network 0 and content video 1.
        assertEquals(listOf(0, 0, 1), selected.keys.map { view.position(it) })
        switches.forEach { assertEquals(false, view.checked(it)) }
        with(settings) {
            // Each optional field goes back to null; for mime types this is null, not an empty
            // list.
            assertEquals(listOf(null, null, null, null, null, null, null, null, null),
                listOf(adTitle, advertiserId, skipOffset, deviceType, networkReachability, displayWidth, displayHeight, desiredBitrate, desiredMimeTypes))
            assertEquals(listOf(false, false), listOf(separationForOutstream, useCoreAsProgressSource))
            assertEquals(listOf(R.string.ad_tag_5sec, R.string.default_opener_url, R.string.default_closer_url, R.string.default_bumper_url,
                R.string.bunny_mid).map { activity.getString(it).toUri() }, listOf(adTag, opener, closer, bumper, contentVideo))
        }
        view.type(R.id.customDesiredBitrate, "3000000000") // beyond Int: no bitrate
        // 3000000000 exceeds Int.MAX_VALUE (2147483647), so the field is dropped instead of being
        // stored as a wrapped value.
        assertEquals(null, settings.desiredBitrate)
    }
}

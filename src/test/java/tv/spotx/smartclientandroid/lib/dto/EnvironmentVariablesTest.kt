/*
 * Checks the JSON built by EnvironmentVariables and SxMacros from an outstream configuration.
 * Without debug settings, the values come from the configuration and the device. With debug
 * settings, only the fields the debug object sets replace the configuration's values. tearDown
 * clears the global debug settings, so other tests see none.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.net.Uri
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.spotx.smartclientandroid.lib.utils.DebugSettings
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.screenWidth

@RunWith(RobolectricTestRunner::class)
class EnvironmentVariablesTest {
  private val context = RuntimeEnvironment.getApplication()

  private val config = SxConfiguration.OUTSTREAM.apply {
    desiredBitrate = 500
    desiredMimeTypes = listOf("video/webm")
    ifa = "config-ifa"
    breakPosition = SxBreakPosition.MID_ROLL
    placementType = SxPlacementType.INSIDE_FEED
  }

  @After
  fun tearDown() {
    IDebugSettings.debugSettings = null
  }

  /**
   * Builds new variables on each call and parses them back into a JSONObject, so the assertions
   * read keys rather than text.
   */
  private fun json() = JSONObject(EnvironmentVariables(context, config).toJson())

  @Test
  fun withoutDebugSettingsConfigurationAndDeviceAreUsed() {
    val json = json()
    assertEquals(500, json.getInt("desiredBitrate"))
    assertEquals("video/webm", json.getJSONArray("desiredMimeTypes").getString(0))
    // With no debug device type, the device type is reported as "mobile".
    assertEquals("mobile", json.getString("deviceType"))
    assertEquals(context.screenWidth(), json.getInt("screenWidth"))
    assertEquals("config-ifa", json.getJSONObject("macro").getString("ifa"))
  }

  @Test
  fun debugSettingsOverrideOnlyTheFieldsTheySet() {
    // Sets IDebugSettings.debugSettings, which the next line dereferences.
    DebugSettings.initialize(Uri.parse("http://localhost:8089/vast/ad_5sec.xml"), null, null, null, Uri.parse("http://localhost/c.mp4"))
    IDebugSettings.debugSettings!!.apply {
      desiredBitrate = 800
      deviceType = SxDeviceType.TABLET
      networkReachability = SxConnectionType.WWAN_4G
      displayWidth = 640
      displayHeight = 360
      advertiserId = "debug-ifa"
    }
    val json = json()
    assertEquals(800, json.getInt("desiredBitrate"))
    // The debug object sets no mime types, so the configuration's list still applies.
    assertEquals("video/webm", json.getJSONArray("desiredMimeTypes").getString(0))
    assertEquals("tablet", json.getString("deviceType"))
    // The connection type is written as the enum's ordinal.
    assertEquals(SxConnectionType.WWAN_4G.ordinal, json.getInt("connectionType"))
    assertEquals(640, json.getInt("screenWidth"))
    // displayWidth and displayHeight feed both screenWidth and deviceScreenSize.
    assertEquals(360, json.getJSONObject("deviceScreenSize").getInt("height"))
    // advertiserId replaces the configuration's ifa inside the macro object.
    assertEquals("debug-ifa", json.getJSONObject("macro").getString("ifa"))
  }

  @Test
  fun macrosOmitUnsetValuesAndCarryCodesAndOrdinals() {
    val macros = JSONObject(SxMacros(context, config).toJson())
    assertEquals(context.packageName, macros.getString("appBundle"))
    // An unset page URL is written as an empty string, while appName and contentPlayhead are left
    // out entirely.
    assertEquals("", macros.getString("pageUrl"))
    // INSIDE_FEED is written as the number 1.
    assertEquals(1, macros.getInt("placementType"))
    assertEquals(SxBreakPosition.MID_ROLL.ordinal, macros.getInt("breakPosition"))
    assertFalse(macros.has("appName"))
    assertFalse(macros.has("contentPlayhead"))
  }
}

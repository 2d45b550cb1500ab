/*
 * Checks how ConfigurationAttributeSetMerger overlays XML view attributes onto an outstream
 * SxConfiguration, and how a layout configuration reaches the view that holds the player.
 * mergeConfiguration changes the configuration it is given in place. It returns that same object
 * together with any ad request read from the attributes.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.spotx.smartclientandroid.lib.R
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.spotx.smartclientandroid.lib.utils.dpToPx

@RunWith(RobolectricTestRunner::class)
class ConfigurationAttributeSetMergerTest {
  private val context = RuntimeEnvironment.getApplication()

  @Test
  fun xmlAttributesAreMergedOverTheConfiguration() {
    // The attributes come as a layout file would give them: resource references, booleans, an enum
    // name, sizes in dp and two URLs.
    val attrs = Robolectric.buildAttributeSet()
      .addAttribute(R.attr.title, "@string/sx_skip_ad")
      .addAttribute(R.attr.initialMuted, "true")
      .addAttribute(R.attr.allowAdSkipping, "false")
      .addAttribute(R.attr.onEndAction, "repeatButton")
      .addAttribute(R.attr.clickThroughDialogTitle, "@string/sx_click_through_message")
      .addAttribute(R.attr.constraintWidth, "2.5dp")
      .addAttribute(R.attr.constraintHeight, "8dp")
      .addAttribute(R.attr.constraintOrientation, "vertical")
      .addAttribute(R.attr.adTag, "http://localhost:8089/vast/ad_5sec.xml")
      .addAttribute(R.attr.opener, "http://localhost:8089/media/opener.mp4")
      .build()
    val config = SxConfiguration.OUTSTREAM

    val merged = ConfigurationAttributeSetMerger(context, attrs, config).mergeConfiguration()

    // The merger mutates the configuration it is given rather than copying it, so the checks below
    // read config itself.
    assertSame(config, merged.configuration)
    with(config) {
      assertEquals(R.string.sx_skip_ad, title)
      assertTrue(initialMuted)
      assertFalse(allowAdSkipping)
      // The XML enum name repeatButton maps to REPEAT_BUTTON.
      assertEquals(SxOnEndBehaviour.REPEAT_BUTTON, onEndBehaviour)
      assertEquals(R.string.sx_click_through_message, clickThroughDialogTitle)
      assertEquals(R.style.SxSkipButton, skipButtonStyle)
      assertTrue(showPlaybackProgress)
      // Width and height are stored in pixels, converted from dp with dpToPx and cut to an Int by
      // toInt.
      assertEquals(context.dpToPx(2.5f).toInt(), layoutConfiguration.width)
      assertEquals(context.dpToPx(8f).toInt(), layoutConfiguration.height)
      assertEquals(SxLayoutConfiguration.SxOrientation.VERTICAL, layoutConfiguration.orientation)
    }
    // The adTag and opener attributes become the first two parts of AdRequestXml, each parsed as a
    // Uri, and the other two parts stay null.
    assertEquals(
      AdRequestXml(Uri.parse("http://localhost:8089/vast/ad_5sec.xml"), Uri.parse("http://localhost:8089/media/opener.mp4"), null, null),
      merged.adRequestXml
    )
  }

  @Test
  fun withoutAttributesTheConfigurationKeepsItsValuesAndNoAdIsLoaded() {
    // Values set in code beforehand must survive a merge with an empty attribute set.
    val config = SxConfiguration.OUTSTREAM.apply {
      initialMuted = true; onEndBehaviour = SxOnEndBehaviour.COLLAPSE; layoutConfiguration = SxLayoutConfiguration(dimensionRatio = "H,1:1")
    }

    val merged = ConfigurationAttributeSetMerger(context, Robolectric.buildAttributeSet().build(), config).mergeConfiguration()

    assertTrue(config.initialMuted)
    assertEquals(SxOnEndBehaviour.COLLAPSE, config.onEndBehaviour)
    assertEquals(SxLayoutConfiguration(dimensionRatio = "H,1:1"), config.layoutConfiguration)
    // Without an adTag attribute there is no ad request at all, not even one with null fields.
    assertNull(merged.adRequestXml)
  }

  @Test
  fun layoutGoesToTheConstraintLayoutChildThatHoldsThePlayer() {
    val player = View(context)
    // The player sits in a FrameLayout with id 7 that is the ConstraintLayout's child. The width
    // must land on that holder, not on the player.
    val holder = FrameLayout(context).apply { id = 7; addView(player) }
    ConstraintLayout(context).addView(holder)

    SxLayoutConfiguration(width = 320).applyLayoutConfigurationToPlayerView(player)

    assertEquals(320, holder.layoutParams.width)
  }
}

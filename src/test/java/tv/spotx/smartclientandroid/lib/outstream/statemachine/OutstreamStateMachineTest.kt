/*
 * Runs the outstream state machine in a Robolectric activity with an ExoPlayer PlayerView, a
 * scripted ad core and a tiny local MP4. It checks completion, skipping, collapsing and the
 * click-through dialog. start sets the end behaviour, creates the controller, installs the core,
 * marks the visibility observer's parent resumed and loads one tag. The tests then wait on the
 * machine's master state and inspect what the core was sent and whether the player view stays
 * visible.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.exoplayer2.ui.PlayerView
import de.galrovan.utils.statemachine.ConditionElement
import de.galrovan.utils.statemachine.combo
import java.io.DataOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.spotx.smartclientandroid.lib.SxAdSlotController
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.modules.OutstreamParams
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserver
import tv.spotx.smartclientandroid.lib.smartcorefacade.ClickThroughDialog
import tv.spotx.smartclientandroid.lib.smartcorefacade.ScriptedCore
import tv.spotx.smartclientandroid.lib.smartcorefacade.waitFor

@RunWith(RobolectricTestRunner::class)
class OutstreamStateMachineTest {

  private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
  private val context = activity.get()
  private lateinit var controller: SxAdSlotController
  private lateinit var machine: OutstreamStateMachine
  private val playerView = PlayerView(context, null)

  /**
   * The 320x180 player view fills its 320x180 ConstraintLayout parent, so all of each side shows
   * on screen.
   */
  init {
    ConstraintLayout(context).apply {
      addView(playerView, 320, 180)
      measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY))
      layout(0, 0, 320, 180)
    }
  }

  /** A 2-second MP4 as far as the player reads it: just the movie header. */
  private val clip = File.createTempFile("clip", ".mp4").apply {
    deleteOnExit()
    DataOutputStream(outputStream()).use {
      // Each box length counts its own 8-byte header, so moov is 8 + 28 bytes because it holds
      // only the 28-byte mvhd.
      it.writeInt(8 + 28); it.write("moov".toByteArray())
      it.writeInt(28); it.write("mvhd".toByteArray())
      // Version and flags, creation time and modification time are zero. A timescale of 1000 units
      // per second and a duration of 2000 units give 2 seconds.
      it.writeInt(0); it.writeInt(0); it.writeInt(0); it.writeInt(1000); it.writeInt(2000)
    }
  }

  /**
   * Only a normal play-through is answered. A playAdWithURL gets a filled tag, player play and end
   * come back as core events, and a skip reports ON_AD_SKIPPED and then the slot's completion.
   */
  private val core = ScriptedCore { script ->
    when (script) {
      "startAdSlot();" -> post { onLoadMedia(Uri.fromFile(clip).toString(), true, false) }
      "dispatchEventForType('playerPlay');" -> event("ON_AD_PLAYBACK_START")
      "skipAd();" -> { event("ON_AD_SKIPPED"); event("ON_AD_SLOT_COMPLETE") }
      "dispatchEventForType('ended');" -> event("ON_AD_SLOT_COMPLETE")
      else -> if (script.startsWith("playAdWithURL(")) post { onAdTagLoaded(true) }
    }
  }

  private fun start(onEnd: SxOnEndBehaviour) {
    val config = SxConfiguration.OUTSTREAM.apply { onEndBehaviour = onEnd }
    controller = SxAdSlotController.create(OutstreamParams(playerView, config))
    core.installIn(controller.koin)
    controller.koin.get<VisibilityObserver>().parentResumed = true
    machine = controller.koin.get()
    // loadAd suspends and runBlocking waits for it on the test thread. Everything after that
    // advances as waitFor idles the main looper.
    runBlocking { controller.loadAd(Uri.parse("https://ads/tag"), true) }
  }

  /**
   * Only the master part of the machine's state is compared, for example
   * MEDIA_ACTIVE.MEDIA_PLAYING.
   */
  private val state get() = machine.machine.state.master

  private fun awaitState(expected: Any) = waitFor("$expected, in $state") { state == expected }

  @After
  fun tearDown() = controller.release()

  @Test
  fun adPlaysToCompletion() {
    start(SxOnEndBehaviour.REPEAT_BUTTON)
    awaitState(OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING)
    assertTrue(core.sent("playAdWithURL('https://ads/tag', true"))
    assertTrue(core.sent("startAdSlot();"))
    awaitState(OutstreamState.AD_SLOT_COMPLETED)
    assertTrue(core.sent("dispatchEventForType('ended')"))
    // With REPEAT_BUTTON, the view stays visible after completion and the overlay shows a repeat
    // button.
    waitFor("repeat button") { machine.adOverlayContainer.repeatButtonVisible }
    assertEquals(View.VISIBLE, playerView.visibility)
  }

  @Test
  fun skipEndsTheSlotAndCollapses() {
    start(SxOnEndBehaviour.REPEAT_BUTTON)
    awaitState(OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING)
    machine.fireAndForget(OutstreamEvent.ON_SKIP_AD_TAPPED.combo)
    awaitState(OutstreamState.AD_SLOT_COMPLETED)
    assertTrue(core.sent("skipAd();"))
    // A skip completes the slot without sending ended, and it hides the view even though
    // REPEAT_BUTTON was chosen.
    assertFalse(core.sent("dispatchEventForType('ended')"))
    assertEquals(View.GONE, playerView.visibility)
  }

  @Test
  fun completionCollapsesThePlayer() {
    start(SxOnEndBehaviour.COLLAPSE)
    awaitState(OutstreamState.AD_SLOT_COMPLETED)
    // With COLLAPSE, a normal completion also sets the view to GONE.
    assertEquals(View.GONE, playerView.visibility)
  }

  @Test
  fun acceptedClickThroughWithoutUrlResumesTheAdAndARecreatedDialogCloses() {
    start(SxOnEndBehaviour.REPEAT_BUTTON)
    awaitState(OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING)
    machine.fireAndForget(OutstreamEvent.ON_USER_TAP_ON_AD.combo)
    awaitState(OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED)
    // the activity (e.g. rotated) recreates the dialog through its empty constructor
    activity.recreate()
    // The dialog rebuilt by the recreation must dismiss itself, leaving no fragment under its tag
    // in the platform fragment manager.
    waitFor("recreated dialog closed") { activity.get().fragmentManager.findFragmentByTag(ClickThroughDialog.TAG) == null }
    // The decision is sent as an event that carries ClickThroughDecision(true). The core must then
    // get clickThrough() and the machine must return to MEDIA_PLAYING.
    machine.fireAndForget(ConditionElement.ComboElement(OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION, OutstreamData.ClickThroughDecision(true)))
    awaitState(OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING)
    assertTrue(core.sent("clickThrough();"))
  }
}

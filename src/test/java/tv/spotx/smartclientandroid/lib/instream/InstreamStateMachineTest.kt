/*
 * Drives the instream ad state machine through a test player and a scripted ad core, and checks
 * the published state sequence for a filled pre-roll, a no-fill, an ad error and repeated
 * click-through dialogs. start builds a controller for one pre-roll slot and swaps in the scripted
 * core. It then resolves the sequencer and the machine and records every state the machine
 * publishes. The tests then set the player's playbackState and wait on that record, and each
 * test's controller is released afterwards.
 */
package tv.spotx.smartclientandroid.lib.instream

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.spotx.smartclientandroid.lib.SxAdSlotController
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.modules.InstreamParams
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.smartcorefacade.ScriptedCore
import tv.spotx.smartclientandroid.lib.smartcorefacade.waitFor
import tv.spotx.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

@RunWith(RobolectricTestRunner::class)
class InstreamStateMachineTest {

  /**
   * Seeking, layout and release do nothing here, so the tests see the machine only through its
   * states, the player's event and contentLoads.
   */
  private class Player(context: Context) : AbsVideoPlayerWrapper(), IInstreamVideoPlayerWrapper {
    override val surfaceView = View(context)
    override val overlayContainer = FrameLayout(context)
    var contentLoads = 0
    override fun seek(offset: Long) {}
    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) {}
    override suspend fun loadContent() { contentLoads++ }
    override fun release() {}
  }

  private val player = Player(RuntimeEnvironment.getApplication())
  private val states = CopyOnWriteArrayList<InstreamState>()
  private lateinit var controller: SxAdSlotController
  private lateinit var machine: InstreamStateMachine

  /** The core's answers: a filled tag plays one clip; "nofill" and "error" end without a clip. */
  private val core = ScriptedCore { script ->
    when {
      // The nofill and error tags must be matched before the generic playAdWithURL case below,
      // which would otherwise answer them as a filled tag.
      script.startsWith("playAdWithURL('https://ads/nofill'") -> { event("ON_AD_TAG_PARSED"); event("ON_AD_SLOT_COMPLETE") }
      script.startsWith("playAdWithURL('https://ads/error'") -> { event("ON_AD_TAG_PARSED"); event("ON_AD_ERROR") }
      // For a filled tag, onAdTagLoaded is posted before the parsed event, and both go to the main
      // looper, so they arrive in that order.
      script.startsWith("playAdWithURL(") -> { post { onAdTagLoaded(true) }; event("ON_AD_TAG_PARSED") }
      // startAdSlot answers with the clip URL, which preRollPlaysThenContent expects to reach the
      // player's event.contentUri.
      script == "startAdSlot();" -> post { onLoadMedia("https://ads/clip.mp4", true, false) }
      script == "dispatchEventForType('ended');" -> event("ON_AD_SLOT_COMPLETE")
    }
  }

  private fun start(tag: String) {
    val slots = listOf(SxSequencerAdSlot(tag, SxSequencerRelativePosition(0.0)))
    controller = SxAdSlotController.create(InstreamParams(player, SxConfiguration.INSTREAM, slots))
    // This is kept ahead of the get calls below so that anything they resolve sees the overriding
    // holder.
    core.installIn(controller.koin)
    controller.koin.get<SxSequencer>()
    machine = controller.koin.get()
    // Every published state is appended. A CopyOnWriteArrayList lets waitFor read the list while
    // states arrive from other dispatchers.
    machine.stateObservable.observe { states += it }
    player.playWhenReady = true
  }

  /**
   * This compares only the latest recorded state, so a state that was passed through on the way
   * does not satisfy it. On timeout, the message lists every state seen.
   */
  private fun awaitState(state: InstreamState) = waitFor("$state, seen $states") { states.lastOrNull() == state }

  /**
   * Every test calls start, which sets the lateinit controller released here.
   */
  @After
  fun tearDown() = controller.release()

  @Test
  fun preRollPlaysThenContent() {
    start("https://ads/tag")
    awaitState(InstreamState.LoadingAd)
    assertEquals("https://ads/clip.mp4", player.event.contentUri.toString())
    // The test plays the player's part: PLAYING moves the machine from loading to showing, and
    // ENDED on the ad moves it on to content.
    player.playbackState = PlaybackState.PLAYING
    awaitState(InstreamState.ShowingAd)
    // Showing the ad is also reported to the core as a playerPlay event.
    waitFor("playerPlay") { core.sent("dispatchEventForType('playerPlay')") }
    player.playbackState = PlaybackState.ENDED
    awaitState(InstreamState.LoadingContent)
    // ENDED on the ad must trigger exactly one loadContent call.
    assertEquals(1, player.contentLoads)
    player.playbackState = PlaybackState.PLAYING
    awaitState(InstreamState.ShowingContent)
    assertEquals(
      listOf(InstreamState.Initializing, InstreamState.ProcessAdTag, InstreamState.LoadingAd, InstreamState.ShowingAd,
        InstreamState.LoadingContent, InstreamState.ShowingContent),
      states.toList()
    )
  }

  @Test
  fun noFillLoadsContent() {
    start("https://ads/nofill")
    awaitState(InstreamState.LoadingContent)
    // A no-fill goes through AdLoadingFailed straight to LoadingContent, never reaching LoadingAd
    // or ShowingAd.
    assertEquals(listOf(InstreamState.Initializing, InstreamState.ProcessAdTag, InstreamState.AdLoadingFailed, InstreamState.LoadingContent), states.toList())
    assertTrue(core.sent("playAdWithURL('https://ads/nofill', true"))
  }

  @Test
  fun adErrorLoadsContent() {
    start("https://ads/error")
    awaitState(InstreamState.LoadingContent)
    // An ad error ends the same way as a no-fill, with content loaded once.
    assertEquals(listOf(InstreamState.Initializing, InstreamState.ProcessAdTag, InstreamState.AdLoadingFailed, InstreamState.LoadingContent), states.toList())
    assertEquals(1, player.contentLoads)
  }

  @Test
  fun clickThroughDialogPausesAndReturnsToAd() {
    start("https://ads/tag")
    awaitState(InstreamState.LoadingAd)
    player.playbackState = PlaybackState.PLAYING
    awaitState(InstreamState.ShowingAd)
    // Events reach the machine by setting event. The dialog state keeps the state it interrupted
    // in prevState.
    machine.event = InstreamEvent.ClickThroughDialogOpened
    waitFor("dialog state") { (states.lastOrNull() as? InstreamState.ClickThroughDialogIsActive)?.prevState == InstreamState.ShowingAd }
    // Opening the dialog must pause playback by clearing playWhenReady.
    waitFor("player paused") { !player.playWhenReady }
    // Closing with false must return the machine to the interrupted ShowingAd.
    machine.event = InstreamEvent.ClickThroughDialogClosed(false)
    awaitState(InstreamState.ShowingAd)
    // Events set in quick succession are processed in the order they were set: a close handled first would be lost.
    val seen = states.size
    repeat(200) {
      machine.event = InstreamEvent.ClickThroughDialogOpened
      machine.event = InstreamEvent.ClickThroughDialogClosed(false)
    }
    // Only states published after seen are counted. This passes once 200 dialog states have
    // appeared and the machine has left the dialog, so no open was merged with another and no
    // close was dropped.
    waitFor("200 dialogs, each closed, in ${machine.state}") {
      states.drop(seen).count { it is InstreamState.ClickThroughDialogIsActive } == 200 && machine.state !is InstreamState.ClickThroughDialogIsActive
    }
  }
}

/*
 * Tests how SxSequencer reacts when the content position jumps. A hand-driven content player lets
 * each test set the position and playback state directly, and it records every
 * onContentVideoSought call. startContentAt walks the sequencer through LoadingContent into
 * ShowingContent and waits until its check job has seen the start position. Each test then moves
 * the position and waits for a seek report, or for the check job to follow along. With a 40 s
 * duration, the three slots sit at 13.2 s, 26.4 s and 40 s.
 */
package tv.spotx.smartclientandroid.lib

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.spotx.smartclientandroid.lib.video_player.AbsVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

@RunWith(RobolectricTestRunner::class)
class SxSequencerSeekTest {
  private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

  /** Content player whose position the test moves by hand. */
  private inner class ContentPlayer : AbsVideoPlayerWrapper(), IInstreamVideoPlayerWrapper {
    override val surfaceView: View = View(activity)
    override val overlayContainer: ViewGroup = FrameLayout(activity)
    // One entry per call, pairing the remaining slots with the removed ones in call order.
    val sought = mutableListOf<Pair<List<SxSequencerAdSlot>, List<SxSequencerAdSlot>>>()

    override suspend fun loadContent() {
      // A 40000 ms duration turns the relative slot positions into absolute times.
      duration = 40_000
      playbackState = PlaybackState.BUFFERING
    }

    override suspend fun onContentVideoSought(remainingAdSlots: List<SxSequencerAdSlot>, removedAdSlots: List<SxSequencerAdSlot>): List<SxSequencerAdSlot> {
      sought += remainingAdSlots to removedAdSlots
      // The remaining slots are returned unchanged, so the sequencer keeps exactly the slots it
      // passed in.
      return remainingAdSlots
    }

    override fun seek(offset: Long) = Unit
    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) = Unit
    override fun release() = Unit
  }

  private val player = ContentPlayer()
  private val midRoll1 = SxSequencerAdSlot("http://localhost:8089/vast/ad_5sec.xml", SxSequencerRelativePosition(0.33))
  private val midRoll2 = SxSequencerAdSlot("http://localhost:8089/vast/ad_5sec.xml", SxSequencerRelativePosition(0.66))
  private val postRoll = SxSequencerAdSlot("http://localhost:8089/vast/ad_5sec.xml", SxSequencerRelativePosition(1.0))
  private val sequencer = SxSequencer(player, listOf(midRoll1, midRoll2, postRoll), SxConfiguration.INSTREAM)

  @After
  fun tearDown() {
    sequencer.release()
  }

  /**
   * Polls for up to 10 s of wall-clock time. Each round advances the main looper by 50 ms and
   * sleeps 10 ms, so work outside the main looper also gets time. The final assert turns a timeout
   * into a failure.
   */
  private fun runUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
      Thread.sleep(10)
    }
    assertTrue(condition())
  }

  private fun startContentAt(position: Long) {
    player.position = position
    player.playWhenReady = true
    // PLAYING is reported only once the sequencer waits in LoadingContent with no check job
    // running.
    runUntil { sequencer.stateMachine.state == InstreamState.LoadingContent && !sequencer.checkJobActive }
    player.playbackState = PlaybackState.PLAYING
    runUntil { sequencer.stateMachine.state == InstreamState.ShowingContent }
    // Lets the check job record the position before it moves.
    runUntil { sequencer.previousPosition == position }
  }

  @Test
  fun slotsJumpedOverBySeekingForwardAreDroppedInsteadOfPlayed() {
    startContentAt(1_000)

    // From 1 s to 30 s the jump passes 13.2 s and 26.4 s but not 40 s, so both mid-rolls are
    // removed and only the post-roll remains.
    player.position = 30_000
    runUntil { player.sought.isNotEmpty() }

    assertEquals(listOf(postRoll) to listOf(midRoll1, midRoll2), player.sought.single())
    // Dropping slots must not start an ad, so the sequencer stays on content.
    assertEquals(InstreamState.ShowingContent, sequencer.stateMachine.state)
  }

  @Test
  fun seekingBackwardsIsDetectedAndKeepsEverySlot() {
    startContentAt(10_000)

    // No slot lies between 2 s and 10 s, so a backward jump removes nothing and all three slots
    // remain.
    player.position = 2_000
    runUntil { player.sought.isNotEmpty() }

    assertEquals(listOf(midRoll1, midRoll2, postRoll) to emptyList<SxSequencerAdSlot>(), player.sought.single())
  }

  @Test
  fun playbackWithinTwoCheckIntervalsIsNoSeek() {
    startContentAt(1_000)

    // A 90 ms advance counts as normal playback.
    player.position = 1_090
    // Waiting until the check job records 1090 proves it has seen the new position before the
    // assertion runs.
    runUntil { sequencer.previousPosition == 1_090L }

    assertTrue(player.sought.isEmpty())
  }
}

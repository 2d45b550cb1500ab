/*
 * Pins when sequencer positions make an ad slot due: a relative position by the share of the
 * content played, and a date position by the wall clock alone.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

import java.util.Date
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SxSequencerPositionTest {

  @Test
  fun relativePositionMatchesOnceItsShareOfTheDurationIsReached() {
    val midRoll = SxSequencerRelativePosition(0.33)
    // 0.33 of 40,000 is 13,200, so 12,000 is too early, 13,200 is the first value that must match,
    // and later values keep matching.
    assertFalse(midRoll.match(12_000, 40_000))
    assertTrue(midRoll.match(13_200, 40_000))
    assertTrue(midRoll.match(30_000, 40_000))
  }

  @Test
  fun preRollMatchesAtTheStart() {
    assertTrue(SxSequencerRelativePosition(0.0).match(0, 40_000))
  }

  @Test
  fun nothingMatchesWhileTheDurationIsZero() {
    assertFalse(SxSequencerRelativePosition(0.0).match(0, 0))
    assertFalse(SxSequencerRelativePosition(0.5).match(1_000, 0))
  }

  @Test
  fun postRollMatchesWhenTheShareRoundsToOne() {
    val postRoll = SxSequencerRelativePosition(1.0)
    // 39,000 of 40,000 is 0.975 and must not match yet, while 39,900 is 0.9975 and must.
    assertFalse(postRoll.match(39_000, 40_000))
    assertTrue(postRoll.match(39_900, 40_000))
  }

  @Test
  fun datePositionMatchesFromItsDateOnRegardlessOfPlayback() {
    val now = System.currentTimeMillis()
    // A duration of -1 shows that a date position looks only at its date and not at playback.
    assertTrue(SxSequencerDatePosition(Date(now - 1_000)).match(0, -1))
    assertFalse(SxSequencerDatePosition(Date(now + 60_000)).match(40_000, 40_000))
  }
}

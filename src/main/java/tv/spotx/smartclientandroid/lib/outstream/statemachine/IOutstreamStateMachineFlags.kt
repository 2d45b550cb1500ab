/*
 * Declares mutable ad, media, visibility and playback properties that an implementing class holds,
 * using nullable types where a value may be absent.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.net.Uri
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

internal interface IOutstreamStateMachineFlags {
  var adRequest: OutstreamData.AdRequest?
  var publicAd: SxPublicAd?
  var mediaUri: Uri?
  var isVisible: Boolean
  var adMediaStarted: Boolean
  /**
   * Unlike most properties here, this one is non-nullable, so every implementer must provide an
   * initial state.
   */
  var playbackState: PlaybackState
  var playerEvent: SxVideoPlayerEvent?
}

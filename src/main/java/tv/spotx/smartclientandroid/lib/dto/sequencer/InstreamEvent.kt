package tv.spotx.smartclientandroid.lib.dto.sequencer

import tv.spotx.smartclientandroid.lib.utils.getName

/**
 * Plain classes, not data classes: an Observable skips a value equal to the current one, so equal
 * events would be swallowed.
 */
sealed class InstreamEvent {
  override fun toString() = this::class.getName()

  object AdTagParsed : InstreamEvent()
  object AdFinishedPlayback : InstreamEvent()
  object RequestContentLoading : InstreamEvent()
  object ContentFinishedPlayback : InstreamEvent()
  object ClickThroughDialogOpened : InstreamEvent()
  object ErrorEvent : InstreamEvent()
  class PlayWhenReadyChanged(val play: Boolean) : InstreamEvent()
  class PlaybackStateChanged(val type: SxSequencerPlaybackState) : InstreamEvent()
  class RequestAdLoading(val adSlot: SxSequencerAdSlot) : InstreamEvent()
  class AdClipRequested(url: String, autoPlay: Boolean, disableSeeking: Boolean) : InstreamEvent()
  class ClickThroughDialogClosed(val isPositive: Boolean) : InstreamEvent()
}

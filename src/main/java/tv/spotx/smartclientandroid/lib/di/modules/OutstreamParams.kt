/*
 * Holds the player view and configuration that outstreamModule registers as singletons.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import com.google.android.exoplayer2.ui.PlayerView
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration

data class OutstreamParams(
  val playerView: PlayerView,
  val config: SxConfiguration,
)

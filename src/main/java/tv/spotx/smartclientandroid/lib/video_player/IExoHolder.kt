/*
 * Gives the loading code a shared ExoPlayer and the PlayerView showing it.
 */
package tv.spotx.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

internal interface IExoHolder {
    val playerView: PlayerView
    val player: ExoPlayer
}

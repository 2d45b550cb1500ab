/*
 * Pairs a PlayerView with its ExoPlayer, attaching the player and hiding the built-in controls as
 * soon as the holder is created.
 */
package tv.spotx.smartclientandroid.lib.video_player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

data class ExoHolder(override val playerView: PlayerView, override val player: ExoPlayer) :
    IExoHolder {

    init {
        playerView.useController = false
        playerView.player = player
    }

}

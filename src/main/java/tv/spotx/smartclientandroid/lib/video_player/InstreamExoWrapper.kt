/*
 * Player wrapper for one content URI with ads in between: the base wrapper handles updates, while
 * content/ad switching goes to a switcher built on the same holder, so both drive one player.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import de.galrovan.utils.misc.asUnit

import tv.spotx.smartclientandroid.lib.utils.toGone

internal open class InstreamExoWrapper private constructor(
    private val contentUri: Uri,
    playerHolder: ExoHolder
) : ExoWrapper(playerHolder), IInstreamVideoPlayerWrapper,
    IExoVideoSwitcher by ExoVideoSwitcher(playerHolder) {

    /**
     * Public entry point; building the holder here lets the private constructor hand the same
     * instance to the base class and the switcher.
     */
    constructor(
        playerView: PlayerView,
        contentUri: Uri,
        player: ExoPlayer = ExoWrapper.createDefaultPlayer(playerView)
    ) : this(contentUri, ExoHolder(playerView, player))

    override suspend fun loadContent() {
        updateJob.active = true
        showContent(contentUri)
    }

    override fun loadAd(uri: Uri) {
        mediaUri = uri
        updateJob.active = true
        showAd(uri)
    }

    override suspend fun sequenceFinished() = playerView.toGone().asUnit()

}

/*
 * Switches one player between content and ad videos, saving the content's window index and
 * position when an ad interrupts it and restoring them when the same content URI is shown again;
 * the loader supplies the player and does the loading.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

import de.galrovan.utils.log.Log

internal open class ExoVideoSwitcher(
    playerHolder: ExoHolder,
    videoLoader: IExoVideoLoader = ExoVideoLoader(playerHolder)
) : IExoVideoSwitcher, IExoVideoLoader by videoLoader {

    /**
     * Blocks a second showContent while content is showing, and decides whether showAd records a
     * resume point.
     */
    private var isShowingContent = false

    private var lastContentVideoUri: Uri? = null
    private var lastContentVideoWindowIndex: Int? = null
    private var lastContentVideoPosition: Long? = null

    override fun showContent(uri: Uri) {
        if (isShowingContent) {
            Log.w("showContent called when already showing content")
            return
        }
        isShowingContent = true

        // A different content URI makes the saved resume point meaningless, so it is cleared and
        // playback starts from the default position.
        if (lastContentVideoUri != uri) {
            lastContentVideoWindowIndex = null
            lastContentVideoPosition = null
        }
        lastContentVideoUri = uri

        loadMedia(
            mediaUri = uri,
            initPosition = lastContentVideoPosition,
            initWindowIndex = lastContentVideoWindowIndex,
            autoPlay = true,
            disableSeeking = false
        )
    }

    override fun showAd(uri: Uri) {
        // Remember where the content stopped so it can be resumed after the ad
        if (isShowingContent) {
            lastContentVideoWindowIndex = player.currentWindowIndex
            lastContentVideoPosition = player.currentPosition
        }
        isShowingContent = false

        loadMedia(
            mediaUri = uri,
            initPosition = null,
            initWindowIndex = null,
            autoPlay = true,
            disableSeeking = true
        )
    }

}

/*
 * Default loading for anything holding a player and view: builds a progressive source from a URI,
 * prepares the player, optionally seeks, then sets autoplay and controls.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource

import de.galrovan.utils.log.Log

internal interface IExoVideoLoader : IExoHolder {

    val dataSourceFactory: DataSource.Factory

    fun loadMedia(
        mediaUri: Uri,
        initPosition: Long? = null,
        initWindowIndex: Int? = null,
        autoPlay: Boolean = true,
        disableSeeking: Boolean = true
    ) {
        Log.i("videoUri=$mediaUri; disableSeeking=$disableSeeking; initPosition=$initPosition; initWindowIndex=$initWindowIndex")

        val videoSource = ProgressiveMediaSource
            .Factory(dataSourceFactory)
            .createMediaSource(mediaUri)

        // The position resets only when no start position is given, while player state is always
        // reset.
        player.prepare(videoSource, initPosition == null, true)
        // A position without a window index seeks within the current window; a window index alone
        // is ignored.
        initPosition?.let {
            initWindowIndex?.let {
                player.seekTo(initWindowIndex, initPosition)
            } ?: run {
                player.seekTo(initPosition)
            }
        }
        player.playWhenReady = autoPlay
        playerView.useController = !disableSeeking
    }

}

/*
 * A mutable data holder for IOutstreamStateMachineFlags whose fields all start empty, false or
 * IDLE, so a new instance means no request, no media, nothing visible and no playback.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.net.Uri

import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

internal data class OutstreamStateMachineFlags(
    override var adRequest: OutstreamData.AdRequest? = null,
    override var mediaUri: Uri? = null,
    override var isVisible: Boolean = false,
    override var playbackState: PlaybackState = PlaybackState.IDLE,
    override var publicAd: SxPublicAd? = null,
    override var playerEvent: SxVideoPlayerEvent? = null,
    override var adMediaStarted: Boolean = false
): IOutstreamStateMachineFlags

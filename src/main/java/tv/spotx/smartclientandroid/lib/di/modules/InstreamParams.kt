/*
 * Bundles everything an instream ad session needs: the player control, the video surface, the
 * overlay for ad views, the configuration and the ad slots. The primary constructor is private, so
 * callers must use one of the two public constructors, which leave exactly one of playerDelegate
 * and playerWrapper non-null.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import android.view.View
import android.view.ViewGroup
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper

data class InstreamParams private constructor(
    val playerDelegate: SxInstreamPlayerDelegate? = null,
    val playerWrapper: IInstreamVideoPlayerWrapper? = null,
    val surface: View,
    val overlay: ViewGroup,
    val config: SxConfiguration,
    val adSlots: List<SxSequencerAdSlot>,
) {

    /**
     * Delegate path: the caller supplies surface and overlay directly, and playerWrapper stays
     * null.
     */
    constructor(
        playerDelegate: SxInstreamPlayerDelegate,
        surface: View,
        overlay: ViewGroup,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>,
    ) :
            this(playerDelegate, null, surface, overlay, config, adSlots)

    /**
     * Wrapper path: surface and overlay are read from the wrapper once, here, so a view the
     * wrapper exposes later is not picked up.
     */
    constructor(
        playerWrapper: IInstreamVideoPlayerWrapper,
        config: SxConfiguration,
        adSlots: List<SxSequencerAdSlot>,
    ) : this(
        null,
        playerWrapper,
        playerWrapper.surfaceView,
        playerWrapper.overlayContainer,
        config,
        adSlots,
    )

}

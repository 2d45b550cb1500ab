/*
 * Builds a Koin module around a supplied PlayerView, registering its video surface and ad overlay
 * frame, one player built from a Context resolved elsewhere in the container, and a holder and
 * wrapper chain exposed as IVideoPlayerWrapper.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.R
import tv.spotx.smartclientandroid.lib.video_player.ExoHolder
import tv.spotx.smartclientandroid.lib.video_player.ExoWrapper
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

fun videoPlayerModule(playerView: PlayerView): Module = module {
    single { playerView }

    // Any request for a plain View gets this surface, not the PlayerView.
    single<View> { get<PlayerView>().videoSurfaceView }
    single<FrameLayout> { get<PlayerView>().findViewById(R.id.exo_ad_overlay) }
    // ViewGroup requests return the same overlay frame instance.
    single<ViewGroup> { get<FrameLayout>() }

    single<SimpleExoPlayer> { SimpleExoPlayer.Builder(get<Context>()).build() }
    // Being a single, the ExoPlayer alias and its users share one player.
    single<ExoPlayer> { get<SimpleExoPlayer>() }
    single<ExoHolder> { ExoHolder(get<PlayerView>(), get<ExoPlayer>()) }
    single<ExoWrapper> { ExoWrapper(get<ExoHolder>()) }
    // The interface binding returns the same ExoWrapper instance.
    single<IVideoPlayerWrapper> { get<ExoWrapper>() }
}

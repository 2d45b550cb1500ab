/*
 * Builds a Koin module for instream ad playback from a single InstreamParams value. The module
 * registers the params' configuration, ad slots, views and player as singletons. The sequencer,
 * player delegate and state machine are created lazily and find their dependencies by type through
 * get(). While these definitions are declared, the core and observer modules are also loaded into
 * the same application.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import android.view.View
import android.view.ViewGroup

import org.koin.core.KoinApplication
import org.koin.core.qualifier.TypeQualifier
import org.koin.dsl.module

import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.spotx.smartclientandroid.lib.instream.InstreamPlayerDelegate
import tv.spotx.smartclientandroid.lib.instream.InstreamStateMachine
import tv.spotx.smartclientandroid.lib.instream.SequencerVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper

fun KoinApplication.instreamModule(params: InstreamParams) = module {
    // The check runs when the module is built, so params with neither player fail at setup instead
    // of on first resolution.
    if (params.playerDelegate == null && params.playerWrapper == null) throw IllegalArgumentException("One of playerWrapper or playerDelegate has to be defined.")
    single<SxAdUseCase> { SxAdUseCase.INSTREAM }
    single<InstreamParams> { params }
    single<SxConfiguration> { params.config }
    single<List<SxSequencerAdSlot>> { params.adSlots }
    single<IInstreamVideoPlayerWrapper> {
        // A supplied wrapper takes precedence; otherwise the wrapper is built around the delegate,
        // relying on the check above for that fallback.
        params.playerWrapper
            ?: SequencerVideoPlayerWrapper(params.playerDelegate!!, get())
    }
    // Both interface types resolve to the same wrapper instance, so every consumer shares one
    // player.
    single<IVideoPlayerWrapper> { get<IInstreamVideoPlayerWrapper>() }
    single<View> { params.surface }
    single<ViewGroup> { params.overlay }
    single<SxSequencer> { SxSequencer(get()) }
    single<InstreamPlayerDelegate> { InstreamPlayerDelegate(get()) }
    // The ad slot delegate role is served by the same InstreamPlayerDelegate singleton, not a
    // second instance.
    single<SxAdSlotDelegate> { get<InstreamPlayerDelegate>() }
    // The type qualifier keys this definition by SxSequencerPlaybackState, exposing the
    // sequencer's playback state observable.
    single(TypeQualifier(SxSequencerPlaybackState::class)) { get<SxSequencer>().playbackStateObservable }

    // Include the core and observer modules into the application
    modules(
        coreModule(),
        observerModule(),
        observerInstreamModule()
    )

    single<InstreamStateMachine> { InstreamStateMachine(get()) }
}

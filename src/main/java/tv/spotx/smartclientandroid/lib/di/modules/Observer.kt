/*
 * Registers Koin singletons that republish observable streams owned by other components under
 * qualifiers, so consumers can inject a stream by name or type without resolving its owner. Each
 * definition resolves the owning component from the container and returns one of its properties.
 * observerModule covers the player, volume, core facade, visibility, web view and request
 * counters. observerInstreamModule adds the sequencer and instream state machine streams, so it
 * can be loaded only where those components are also defined. Koin singles are lazy by default, so
 * each owner is resolved when its stream is first injected.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import de.galrovan.utils.observable.IObservable
import de.galrovan.utils.observable.Observable
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.SxSequencer
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.spotx.smartclientandroid.lib.instream.InstreamStateMachine
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserver
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.spotx.smartclientandroid.lib.smartcorefacade.EventRequester
import tv.spotx.smartclientandroid.lib.smartcorefacade.IVolumeState
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacadeImpl
import tv.spotx.smartclientandroid.lib.smartcorefacade.TimeUpdateDispatcher
import tv.spotx.smartclientandroid.lib.smartcorefacade.WebViewController
import tv.spotx.smartclientandroid.lib.video_player.IVideoPlayerWrapper
import tv.spotx.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Streams are keyed either by a TypeQualifier of their element type or by a string name. An
 * injection site must ask with exactly the same qualifier. Two definitions with the same qualifier
 * and type would clash.
 */
fun observerModule() = module {
    single(TypeQualifier(SxVideoPlayerEvent::class)) { get<IVideoPlayerWrapper>().eventsObservable }
    single(named("position")) { get<IVideoPlayerWrapper>().positionObservable }
    single(named("duration")) { get<IVideoPlayerWrapper>().durationObservable }
    single(named("volume")) { get<IVolumeState>().volumeObservable }
    single(named("mute")) { get<IVolumeState>().muteObservable }
    single(named("play")) { get<IVideoPlayerWrapper>().playWhenReadyControllable }
    // The ToCore and FromCore entries point at separate facade properties, so each direction of
    // position and duration has its own stream.
    single(named("positionToCore")) { get<SmartCoreFacadeImpl>().mediaPositionObservable }
    single(named("durationToCore")) { get<SmartCoreFacadeImpl>().mediaDurationObservable }
    single(named("positionFromCore")) { get<SmartCoreFacadeImpl>().positionCoreObserver }
    single(named("durationFromCore")) { get<SmartCoreFacadeImpl>().durationCoreObserver }
    single<Observable<Float>>(named("volumeToCore")) { get<SmartCoreFacadeImpl>().volumeToCoreObservable }
    single<Observable<Boolean>>(named("muteToCore")) { get<SmartCoreFacadeImpl>().muteToCoreObservable }
    // The declared type admits null, so consumers of this qualifier must handle a missing
    // visibility stream.
    single<IObservable<VisibilityObserverState>?>(TypeQualifier(VisibilityObserverState::class)) { get<VisibilityObserver>().visibilityStateObs }
    single<Observable<Int>>(named("TimeUpdateCounter")) { get<TimeUpdateDispatcher>().executeCounterObservable }
    single<Observable<SxEventType?>>(TypeQualifier(SxEventType::class)) {
        // The use case is read once, when this single is first resolved, and the chosen stream is
        // kept afterwards. INSTREAM gets the filtered event stream and OUTSTREAM the unfiltered
        // one. Both enum cases are covered, so the when needs no else branch.
        when (get<SxAdUseCase>()) {
            SxAdUseCase.INSTREAM -> get<WebViewController>().eventTypeObservable
            SxAdUseCase.OUTSTREAM -> get<WebViewController>().eventTypeUnfilteredObservable
        }
    }
    single<Observable<SxPublicAd>>(TypeQualifier(SxPublicAd::class)) { get<SmartCoreFacadeImpl>().publicAdObserver }
    single<Observable<SxAdInfo>>(TypeQualifier(SxAdInfo::class)) { get<SmartCoreFacadeImpl>().adInfoObserver }
    single<Observable<SxAdInfoEventType?>>(TypeQualifier(SxAdInfoEventType::class)) { get<SmartCoreFacadeImpl>().adInfoEventTypeObserver }
    single<Observable<SxPublicAdSlot>>(TypeQualifier(SxPublicAdSlot::class)) { get<SmartCoreFacadeImpl>().publicAdSlotObserver }
    // This counter and TimeUpdateCounter share the Observable<Int> type, so only their names tell
    // them apart.
    single<Observable<Int>>(named("EventRequesterCounter")) { get<EventRequester>().executeCounterObservable }
}

/**
 * Its streams come from instream-only components, which is why it is a separate module.
 */
fun observerInstreamModule() = module {
    single<Observable<Int>>(named("CheckJobCounter")) { get<SxSequencer>().checkJobCounterObservable }
    single<Observable<InstreamState>>(TypeQualifier(InstreamState::class)) { get<InstreamStateMachine>().stateObservable }
    single<Observable<InstreamEvent?>>(TypeQualifier(InstreamEvent::class)) { get<InstreamStateMachine>().eventObservable }
}

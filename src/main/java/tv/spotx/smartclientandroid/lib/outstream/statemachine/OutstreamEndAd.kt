package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.dto.SxEventType

/** Fires `ENDED` and tears down visibility observation, time tracking, event requests, and skip UI. */
internal suspend fun ExecutorScope.endAd(machine: OutstreamStateMachine) {
    // ENDED is assigned first, while the event requester and time update dispatcher are still
    // active.
    machine.eventType = SxEventType.ENDED
    machine.visibilityObserver.observingRequested = false
    machine.eventRequester.active = false
    machine.timeUpdateDispatcher.active = false
    machine.adOverlayContainer.skipVisible = false
    machine.eventType = SxEventType.TIME_UPDATE
}

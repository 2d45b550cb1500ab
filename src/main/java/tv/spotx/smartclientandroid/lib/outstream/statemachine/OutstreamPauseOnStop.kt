package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.dto.SxEventType

/** Stops event requests and time updates, and reports a pause once the ad media has started. */
internal suspend fun ExecutorScope.pauseOnStop(machine: OutstreamStateMachine) {
    machine.eventRequester.active = false
    machine.timeUpdateDispatcher.active = false
    // Before the ad media has started there is nothing to pause, so no pause event is set.
    if (machine.adMediaStarted) machine.eventType = SxEventType.PLAYER_PAUSE
}

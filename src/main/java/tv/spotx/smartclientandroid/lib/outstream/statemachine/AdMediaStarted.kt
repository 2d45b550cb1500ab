/*
 * Puts the shared machine into playing mode: visibility observation, event requests and time
 * updates on, buffering off, and PLAYER_PLAY reported.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import tv.spotx.smartclientandroid.lib.dto.SxEventType

class AdMediaStarted(
    private val machine: OutstreamStateMachine
) {
    suspend operator fun ExecutorScope.invoke() {
        machine.visibilityObserver.observingRequested = true
        machine.eventRequester.active = true
        machine.timeUpdateDispatcher.active = true
        machine.isBuffering = false
        // Lets AdMediaPaused report later pauses.
        machine.adMediaStarted = true
        machine.eventType = SxEventType.PLAYER_PLAY
    }
}

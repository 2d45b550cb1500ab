/*
 * Pauses event requests and time updates on the shared machine and marks it as buffering.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import tv.spotx.smartclientandroid.lib.dto.SxEventType

class AdMediaPaused(
    private val machine: OutstreamStateMachine
) {
    suspend operator fun ExecutorScope.invoke() {
        machine.eventRequester.active = false
        machine.timeUpdateDispatcher.active = false
        machine.isBuffering = true
        // A pause is reported only after AdMediaStarted has set this flag.
        if (machine.adMediaStarted) {
            machine.eventType = SxEventType.PLAYER_PAUSE
        }
    }
}

/*
 * Clears the started flag, so a later pause reports no PLAYER_PAUSE until media starts again.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

class AdMediaStopped(
    private val machine: OutstreamStateMachine
) {
    suspend operator fun ExecutorScope.invoke() {
        machine.adMediaStarted = false
    }
}

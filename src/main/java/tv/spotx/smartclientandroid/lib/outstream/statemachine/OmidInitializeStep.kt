/*
 * Starts OMID setup by passing the machine's facade, surface view, overlay container, config and
 * mainScope, all held by the shared state machine, to its omidInitialize method.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

internal class OmidInitializeStep(private val machine: OutstreamStateMachine) {

    suspend operator fun invoke(scope: ExecutorScope) {
        // Initialization runs with machine.mainScope.
        machine.omidInitialize(
            machine.facade,
            machine.surfaceView,
            machine.overlayContainer,
            machine.config,
            machine.mainScope)
    }
}

package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartCoreFacade

internal class OmidInitializeStep(private val machine: OutstreamStateMachine) {

    suspend operator fun invoke(scope: ExecutorScope) {
        // The cast throws ClassCastException when facade is not a SmartCoreFacade; initialization
        // runs with machine.mainScope.
        machine.omidInitialize(
            machine.facade as SmartCoreFacade,
            machine.surfaceView,
            machine.overlayContainer,
            machine.config,
            machine.mainScope)
    }
}

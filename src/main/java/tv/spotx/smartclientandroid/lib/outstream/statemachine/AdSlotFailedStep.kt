/*
 * Reacts to a failed ad slot by turning off playWhenReady on the shared machine's player wrapper
 * and then hiding its player view.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.utils.toGone

internal class AdSlotFailedStep(private val machine: OutstreamStateMachine) {

    operator suspend fun invoke(scope: ExecutorScope) {
        machine.playerWrapper.playWhenReady = false
        machine.playerView.toGone()

        // Evaluated only; the step itself returns Unit
        OutstreamState.AD_SLOT_FAILED
    }
}

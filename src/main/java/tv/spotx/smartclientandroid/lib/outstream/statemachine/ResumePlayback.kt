/*
 * Restarts the player, re-enables time updates and event requests, and reports PLAYER_PLAY,
 * following the same steps as ClickThroughPlayback's resume path.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import de.galrovan.utils.statemachine.IConditionElement
import tv.spotx.smartclientandroid.lib.dto.SxEventType

/**
 * Resumes playback and returns to the state stored before the dialog.
 */
class ResumePlayback(
    private val machine: OutstreamStateMachine
) {
    suspend operator fun ExecutorScope.invoke(): IConditionElement.IMaster.ISingle.IState {
        machine.playerWrapper.playWhenReady = true
        machine.timeUpdateDispatcher.active = true
        machine.eventType = SxEventType.PLAYER_PLAY
        machine.eventRequester.active = true
        // Throws ClassCastException if stateData is not a BeforeDialogPlaybackState.
        return (stateData() as OutstreamData.BeforeDialogPlaybackState).state
    }
}

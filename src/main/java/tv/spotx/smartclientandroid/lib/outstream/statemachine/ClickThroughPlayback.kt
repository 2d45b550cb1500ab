/*
 * Handles the user's click-through decision. A decline resumes playback and returns the pre-dialog
 * state. An accept asks the facade for a URL, opens it in a browser and moves to the sub-state
 * that waits for the browser to open.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.log.Log
import de.galrovan.utils.statemachine.ExecutorScope
import de.galrovan.utils.statemachine.IConditionElement
import de.galrovan.utils.statemachine.MachineDsl
import tv.spotx.smartclientandroid.lib.dto.SxEventType

/**
 * Event data: [OutstreamData.ClickThroughDecision].
 */
class ClickThroughPlayback(
    private val machine: OutstreamStateMachine,
    private val dsl: MachineDsl
) {
    suspend operator fun ExecutorScope.invoke(): IConditionElement? {
        // The cast throws if the event carries any other data type.
        val decision = (eventData() as OutstreamData.ClickThroughDecision)
        // decision is false so we continue playback
        if (!decision.accepted) return continuePlayback()

        val url = machine.facade.clickThrough()

        val elm = if (url != null) {
            machine.openWebBrowser(url)
            with(dsl) {
                OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN * stateData()
            }
        } else null

        // Without a URL, playback resumes here and the pre-dialog state is returned.
        if (elm == null) {
            Log.e("NO URL FOR CLICK THROUGH PROVIDED")
            return continuePlayback()
        }

        return elm
    }

    /**
     * Shared by both resume paths; stateData must hold a BeforeDialogPlaybackState, or the cast
     * throws ClassCastException.
     */
    private fun ExecutorScope.continuePlayback(): IConditionElement.IMaster.ISingle.IState {
        machine.playerWrapper.playWhenReady = true
        machine.timeUpdateDispatcher.active = true
        machine.eventRequester.active = true
        machine.eventType = SxEventType.PLAYER_PLAY
        return (stateData() as OutstreamData.BeforeDialogPlaybackState).state
    }
}

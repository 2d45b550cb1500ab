/*
 * Shuts down playback and tracking, reports the slot as finished, then applies the configured end
 * behaviour to the player view.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

import tv.spotx.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.spotx.smartclientandroid.lib.utils.toGone

/** Stops playback (`playWhenReady=false`), signals slot completion, and applies on-end behavior. */
internal suspend fun ExecutorScope.completeAd(machine: OutstreamStateMachine) {
    machine.playerWrapper.playWhenReady = false
    // All three trackers are switched off before completion is reported.
    machine.visibilityObserver.observingRequested = false
    machine.eventRequester.active = false
    machine.timeUpdateDispatcher.active = false
    machine.onAdSlotComplete()
    when (machine.config.onEndBehaviour) {
        SxOnEndBehaviour.COLLAPSE -> machine.playerView.toGone()
        // A skipped ad collapses instead of offering a repeat, and any other behaviour leaves the
        // view as it is.
        SxOnEndBehaviour.REPEAT_BUTTON ->
            if (machine.wasSkipped) machine.playerView.toGone() else machine.showRepeatButton()
        else -> Unit
    }
}

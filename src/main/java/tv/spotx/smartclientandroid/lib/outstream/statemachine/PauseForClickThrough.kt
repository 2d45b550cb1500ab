/*
 * Pauses playback and event reporting for a click-through and opens the dialog. It then yields the
 * dialog-opened state paired with the prior playback state.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.IConditionElement
import de.galrovan.utils.statemachine.MachineDsl
import tv.spotx.smartclientandroid.lib.dto.SxEventType

internal fun OutstreamStateMachine.pauseForClickThrough(machineDsl: MachineDsl): IConditionElement.IComboElement {
    timeUpdateDispatcher.active = false
    eventRequester.active = false
    playerWrapper.playWhenReady = false
    eventType = SxEventType.PLAYER_PAUSE
    showClickThroughDialog()

    return with(machineDsl) {
        // Records state() as the playback state from before the dialog; the !! throws if it is
        // null.
        OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED *
                OutstreamData.BeforeDialogPlaybackState(state()!!)
    }
}

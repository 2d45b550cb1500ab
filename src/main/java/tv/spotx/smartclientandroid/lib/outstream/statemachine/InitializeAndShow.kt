package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

/**
 * Initializes the player and starts the ad slot when visible and auto play is on.
 *
 * Event data: [OutstreamData.AutoPlay].
 */
class InitializeAndShow(
    private val machine: OutstreamStateMachine
) {
    suspend operator fun ExecutorScope.invoke(): OutstreamState {
        machine.initializePlayer()
        // A muted start forces volume to 0; otherwise the current volume is kept.
        machine.mediaVolumeController.volume = if (machine.config.initialMuted) {
            0F
        } else {
            machine.mediaVolumeController.volume
        }
        machine.visibilityObserver.observingRequested = true
        // This stored visibility decides whether the slot starts. Event data is only read when
        // visible, because || short-circuits.
        machine.isVisible = machine.visibilityObserver.isVisible

        // not visible or no auto play: only the ad tag is loaded
        if (!machine.isVisible || !(eventData() as OutstreamData.AutoPlay).autoPlay) return OutstreamState.AD_TAG_LOADED

        machine.facade.startAdSlot()

        return OutstreamState.AD_SLOT_STARTED
    }
}

package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

/** Starts the ad slot through the facade. */
internal suspend fun ExecutorScope.startSlot(machine: OutstreamStateMachine): OutstreamState.AD_SLOT_STARTED {
    // AD_SLOT_STARTED is returned only after startAdSlot returns.
    machine.facade.startAdSlot()
    return OutstreamState.AD_SLOT_STARTED
}

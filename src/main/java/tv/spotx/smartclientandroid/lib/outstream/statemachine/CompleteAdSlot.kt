package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import tv.spotx.smartclientandroid.lib.dto.SxEventType

internal fun OutstreamStateMachine.completeAdSlot(executorScope: ExecutorScope): OutstreamState? =
    if (lastNonTimeUpdateEventType != SxEventType.ENDED && !wasSkipped) {
        // Only completes once the ad tag was loaded or the slot was started in this run
        if (executorScope.previousChanges.any {
                it.stateAfter.master in listOf(OutstreamState.AD_TAG_LOADED, OutstreamState.AD_SLOT_STARTED)
            }
        ) {
            OutstreamState.AD_SLOT_COMPLETED
        } else {
            null
        }
    } else {
        OutstreamState.AD_SLOT_COMPLETED
    }

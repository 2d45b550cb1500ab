/*
 * Stores the event's ad request and loads its tag through the facade, moving to the requested
 * state. Without a request it returns null.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import de.galrovan.utils.statemachine.MachineDsl

internal suspend fun OutstreamStateMachine.requestAdTag(
    machineDsl: MachineDsl,
    executorScope: ExecutorScope
): OutstreamState? {
    machineDsl.clearPreviousChanges()
    adRequest = executorScope.eventData() as OutstreamData.AdRequest?
    return adRequest?.let {
        facade.loadAd(it.adTag, true, it.opener, it.closer, it.bumper)
        OutstreamState.AD_TAG_REQUESTED
    }
}

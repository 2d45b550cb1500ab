/*
 * Stores the public ad from event data and passes on its header type and skip offset.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

internal fun OutstreamStateMachine.updatePublicAd(executorScope: ExecutorScope) {
    val data = executorScope.eventData() as OutstreamData.PublicAd
    publicAd = data.publicAd
    adInfoEventType = publicAd?.info?.header?.type
    omidNewEvent(publicAd?.info?.header?.type)
    // A null offset keeps the previous skipOffset.
    publicAd?.skipOffset?.let { skipOffset = it }
}

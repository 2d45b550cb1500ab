/*
 * Turns the time-update, event-request and visibility flags back on before repeatAd, then returns
 * AD_SLOT_STARTED for execAndSet.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

internal fun OutstreamStateMachine.repeatAdSlot(): OutstreamState {
    timeUpdateDispatcher.active = true
    eventRequester.active = true
    visibilityObserver.observingRequested = true
    repeatAd()

    return OutstreamState.AD_SLOT_STARTED
}

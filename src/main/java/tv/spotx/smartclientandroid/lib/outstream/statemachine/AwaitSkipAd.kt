/*
 * Skips the current ad, then reports the machine's ad-skipped state.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

internal suspend fun OutstreamStateMachine.awaitSkipAd(): OutstreamState {
    skipAd()
    return OutstreamState.AD_SKIPPED
}

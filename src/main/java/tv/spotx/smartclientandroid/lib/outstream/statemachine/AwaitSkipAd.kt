package tv.spotx.smartclientandroid.lib.outstream.statemachine

internal suspend fun OutstreamStateMachine.awaitSkipAd(): Any? {
    skipAd()
    return OutstreamState.AD_SKIPPED
}

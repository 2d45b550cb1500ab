/*
 * Wraps a Koin lookup of IInstreamVideoPlayerWrapper as a zero-argument function, so the player
 * wrapper is resolved only when invoked, not when this object is built.
 */
package tv.spotx.smartclientandroid.lib.instream

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import tv.spotx.smartclientandroid.lib.video_player.IInstreamVideoPlayerWrapper

/**
 * Получает [IInstreamVideoPlayerWrapper] из Koin-области для [InstreamStateMachine].
 */
internal class InjectIInstreamVideoPlayerWrapper(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> IInstreamVideoPlayerWrapper {
    override fun invoke(): IInstreamVideoPlayerWrapper {
        // Null parameters means no injection parameters reach the definition.
        return scope.get(IInstreamVideoPlayerWrapper::class, qualifier, parameters)
    }
}

/*
 * Gives implementers KoinApplication extensions that each load one module through modules(...) and
 * return the application, so a setup block can chain them. The instream and outstream extensions
 * pass their parameter objects straight to the module builders.
 */
package tv.spotx.smartclientandroid.lib.di

import org.koin.core.KoinApplication
import tv.spotx.smartclientandroid.lib.di.modules.InstreamParams
import tv.spotx.smartclientandroid.lib.di.modules.OutstreamParams
import tv.spotx.smartclientandroid.lib.di.modules.coroutineScopeModule
import tv.spotx.smartclientandroid.lib.di.modules.instreamModule
import tv.spotx.smartclientandroid.lib.di.modules.outstreamModule
import tv.spotx.smartclientandroid.lib.di.modules.videoPlayerModule

interface KoinDiModuleLoader {
    fun KoinApplication.coroutineScope(): KoinApplication =
        modules(coroutineScopeModule())

    fun KoinApplication.instream(
        params: InstreamParams
    ): KoinApplication = modules(
        instreamModule(params)
    )

    fun KoinApplication.outstream(
        params: OutstreamParams
    ): KoinApplication = modules(
        outstreamModule(params)
    )

    /**
     * Only the player view is taken from the outstream parameters; the rest of the object is not
     * passed on.
     */
    fun KoinApplication.videoPlayer(
        params: OutstreamParams
    ): KoinApplication = modules(
        videoPlayerModule(params.playerView)
    )
}

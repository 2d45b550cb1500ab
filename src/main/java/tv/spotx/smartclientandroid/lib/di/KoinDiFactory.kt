/*
 * Builds the outstream and instream dependency setups. Each setup is a block passed to KoinDi that
 * loads constants, an ERROR-level Android logger, a coroutine scope and the use-case modules from
 * the inherited KoinDiModuleLoader extensions.
 */
package tv.spotx.smartclientandroid.lib.di

import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import tv.spotx.smartclientandroid.lib.di.modules.constantsModule
import tv.spotx.smartclientandroid.lib.di.modules.InstreamParams
import tv.spotx.smartclientandroid.lib.di.modules.OutstreamParams
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiFactory : KoinDiModuleLoader {
    fun OutstreamDi(params: OutstreamParams) =
        KoinDi {
            constantsModule()

            // configure your logging level here
            androidLogger(level = Level.ERROR)

            coroutineScope()
            // Only the outstream setup loads the player module, which is built from
            // params.playerView.
            videoPlayer(params)
            outstream(params)

            SxAdUseCase.OUTSTREAM
        }

    fun InstreamDi(params: InstreamParams) =
        KoinDi {
            constantsModule()

            // configure your logging level here
            androidLogger(level = Level.ERROR)

            coroutineScope()
            instream(params)

            // This is the block's final expression, matching the instream modules loaded above it.
            SxAdUseCase.INSTREAM
        }
}

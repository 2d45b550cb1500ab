/*
 * Builds the Koin module for outstream ads. It registers the use case, the params and their
 * config, includes the core and observer modules, and exposes one OutstreamStateMachine that is
 * also served as the SxAdSlotDelegate.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import android.content.Context
import androidx.fragment.app.FragmentActivity
import org.koin.core.KoinApplication
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate

fun KoinApplication.outstreamModule(params: OutstreamParams) = module {
    // Keyed by SxAdUseCase, so get<SxAdUseCase>() finds it.
    single<SxAdUseCase> { SxAdUseCase.OUTSTREAM }
    single { params }
    single { params.config }
    modules(coreModule(), observerModule())

    // This resolves to null when the injected Context is not a FragmentActivity.
    single {
        (get<Context>() as? FragmentActivity)?.supportFragmentManager
    }
    single { OutstreamStateMachine(get<KoinDi>()) }
    // This returns the same singleton as above, so delegate calls reach that state machine.
    single<SxAdSlotDelegate> { get<OutstreamStateMachine>() }
}

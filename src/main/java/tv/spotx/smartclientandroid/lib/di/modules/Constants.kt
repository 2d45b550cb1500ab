/*
 * Registers fixed values from Constants with Koin under string qualifiers so other components can
 * inject them by name. Every binding is a factory, so each lookup runs its lambda again rather
 * than caching one instance.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import de.galrovan.utils.time.duration.IDurationEx
import org.koin.core.KoinApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.utils.Constants

/**
 * Using apply returns this same KoinApplication, so the call can be chained with other module
 * setup.
 */
fun KoinApplication.constantsModule(): KoinApplication = apply {
	modules(
		module {
			// Lookups must use this exact qualifier string and the type String; a mismatch fails
			// only when the value is resolved at runtime.
			factory<String>(named("USER_AGENT_SUFFIX")) {
				Constants.USER_AGENT_SUFFIX
			}

			factory<Double>(named("MINIMUM_PERCENT_VISIBLE")) {
				Constants.MINIMUM_PERCENT_VISIBLE
			}

			// Durations are registered under IDurationEx, so injection sites must ask for that
			// type together with the qualifier.
			factory<IDurationEx>(named("TIME_UPDATE_INTERVAL")) {
				Constants.TIME_UPDATE_INTERVAL
			}
			factory<IDurationEx>(named("EVENT_REQUESTER_INTERVAL")) {
				Constants.EVENT_REQUESTER_INTERVAL
			}
			factory<IDurationEx>(named("VISIBILITY_OBSERVER_CHECK_INTERVAL")) {
				Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL
			}
			factory<IDurationEx>(named("SEQUENCER_CHECK_INTERVAL")) {
				Constants.SEQUENCER_CHECK_INTERVAL
			}
			factory<Boolean>(named("USE_COROUTINE_TEST_DISPATCHER")) {
				Constants.USE_COROUTINE_TEST_DISPATCHER
			}
			factory<Boolean>(named("SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE")) {
				Constants.SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE
			}
		}
	)
}

package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.UtilsSettings
import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.toDuration

internal object Constants {
    /**
     * Runs on first access to a non-const member. Const vals are inlined at compile time and never
     * trigger it.
     */
    init {
        UtilsSettings.LOG_EXCEPTIONS = false
    }

    const val USER_AGENT_SUFFIX = "SxSmartClient2.1.20-dev-2"
    /**
     * A fraction rather than a percentage: 0.75 means three quarters of the view.
     */
    const val MINIMUM_PERCENT_VISIBLE = 0.75 // 75%

    /**
     * Interval for the event requester; shorter when the core is used as progress source.
     */
    val EVENT_REQUESTER_INTERVAL: IDurationEx
        get() = if (IDebugSettings.debugSettings?.useCoreAsProgressSource == true) 20L.toDuration() else 250L.toDuration(TimeUnit.MS)

    /**
     * Interval length for the time update checker.
     */
    var TIME_UPDATE_INTERVAL: IDurationEx = 50L.toDuration(TimeUnit.MS)
    var VISIBILITY_OBSERVER_CHECK_INTERVAL: IDurationEx = 250L.toDuration(TimeUnit.MS)
    var SEQUENCER_CHECK_INTERVAL: IDurationEx = 50L.toDuration(TimeUnit.MS)
    var SEND_LOG_OUTPUT_TO_SYSTEM_CONSOLE = false

    /**
     * When enabled the coroutine dispatcher for testing will be used.
     */
    var USE_COROUTINE_TEST_DISPATCHER = false
}

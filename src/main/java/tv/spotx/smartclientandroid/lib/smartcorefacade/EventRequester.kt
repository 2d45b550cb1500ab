/*
 * Runs a repeating task at the event-requester interval on the shared default coroutine scope.
 * Each tick launches a coroutine that refreshes the core facade's metadata and then runs the
 * inherited callback.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.spotx.smartclientandroid.lib.utils.Constants

class EventRequester(
    koinDi: KoinDi,
) : AbsIntervalExecutor(
    Constants.EVENT_REQUESTER_INTERVAL,
    koinDi.getKoin().rootScope.get<DefaultCoroutineScope>()
), IKoinDi by koinDi {

    /**
     * Looked up from the root scope on first use, not at construction.
     */
    internal val facade by lazy { getKoin().rootScope.get<SmartCoreFacadeImpl>() }

    // Refreshes the metadata before running the base callback.
    override val callback: suspend () -> Unit = {
        scope.launchEx {
            facade.refreshMetaData()
            // Runs only after refreshMetaData has returned within the same coroutine.
            super.callback.invoke()
        }
    }
}

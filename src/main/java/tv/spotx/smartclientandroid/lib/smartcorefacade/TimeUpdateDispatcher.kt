/*
 * Runs a timer on the injected coroutine scope at the fixed time-update interval. On each tick
 * where playback position and duration are consistent, it runs the base callback and then flags a
 * time-update event on the shared event dispatcher.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.observable.Observable
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxEventType
import tv.spotx.smartclientandroid.lib.utils.AbsIntervalExecutor
import tv.spotx.smartclientandroid.lib.utils.Constants

internal class TimeUpdateDispatcher(koinDi: KoinDi) :
    AbsIntervalExecutor(Constants.TIME_UPDATE_INTERVAL, koinDi.get<DefaultCoroutineScope>()), IKoinDi by koinDi {

    private val dispatcher: EventDispatcher by inject()

    private val positionHost: Observable<Long> by inject(named("position"))

    private val durationHost: Observable<Long> by inject(named("duration"))

    override val callback: suspend () -> Unit = {
        if (positionHost.value >= 0 && durationHost.value >= positionHost.value) {
            super.callback()
            dispatcher.eventType = SxEventType.TIME_UPDATE
        }
    }
}

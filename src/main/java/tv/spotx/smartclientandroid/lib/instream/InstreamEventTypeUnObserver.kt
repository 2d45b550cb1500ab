/*
 * Forwards each SxAdInfoEventType change to the state machine by starting a coroutine, so the
 * change callback returns without waiting for the handling to finish.
 */
package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.delegates.IOnChangedScope
import kotlinx.coroutines.launch
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

/**
 * При изменении [SxAdInfoEventType] вызывает [InstreamStateMachine.onEventTypeChanged]
 * в [InstreamStateMachine.defScope].
 */
internal class InstreamEventTypeUnObserver(private val machine: InstreamStateMachine) :
    (IOnChangedScope<Any, out SxAdInfoEventType>, SxAdInfoEventType) -> Unit {
    override fun invoke(scope: IOnChangedScope<Any, out SxAdInfoEventType>, eventType: SxAdInfoEventType) {
        // No mutex is taken here, so when several changes arrive, their onEventTypeChanged runs
        // are ordered only by the dispatcher of defScope.
        machine.defScope.launch {
            machine.onEventTypeChanged(eventType)
        }
    }
}

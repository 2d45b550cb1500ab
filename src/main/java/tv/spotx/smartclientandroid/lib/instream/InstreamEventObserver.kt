package tv.spotx.smartclientandroid.lib.instream

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.delegates.IOnChangedScope
import kotlinx.coroutines.plus
import tv.spotx.smartclientandroid.lib.dto.sequencer.InstreamEvent

/**
 * Передаёт каждое новое [InstreamEvent] в [InstreamStateMachine.processEvent],
 * выполняя обработку под [InstreamStateMachine.eventMutex].
 */
internal class InstreamEventObserver(private val machine: InstreamStateMachine) :
    (IOnChangedScope<Any, out InstreamEvent>, InstreamEvent?) -> Unit {
    override fun invoke(scope: IOnChangedScope<Any, out InstreamEvent>, event: InstreamEvent?) {
        // Returns at once and the event is handled later; eventMutex keeps processEvent runs from
        // overlapping. A null event is dropped.
        (machine.defScope + machine.eventDispatcher).launchEx(
            mutex = machine.eventMutex
        ) {
            event?.let { machine.processEvent(scope, it) }
        }
    }
}

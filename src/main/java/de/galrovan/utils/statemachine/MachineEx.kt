/*
 * Event-driven state machine: setting event counts it as pending and sends it to an unbounded
 * channel, and a single coroutine runs the definition and then drains the channel, so events are
 * processed in order, one at a time. Each event may start a chain of transitions, each recorded in
 * previousChanges.
 */
package de.galrovan.utils.statemachine

import de.galrovan.utils.log.Log
import de.galrovan.utils.statemachine.ConditionElement.Condition
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs [machineDef] once, then processes the queued events one after another in [coroutineScope].
 * After each transition the conditions that start with the new state run as entry actions.
 */
class MachineEx(
    state: IConditionElement.IMaster.ISingle.IState,
    coroutineScope: CoroutineScope,
    machineDef: suspend MachineDsl.() -> Unit,
    debug: DebugLevel = DebugLevel.INFO
) : MachineDsl() {
    companion object {
        /**
         * Shared by all instances; each constructor overwrites it with its debug argument.
         */
        var debugLevel = DebugLevel.INFO

        enum class DebugLevel { VERBOSE, INFO, ERROR }
    }

    internal override val mapper = object : IMachineExMapper {
        override var lastId = 0L
        override val conditions: MutableMap<Long, Condition> = ConcurrentHashMap()
    }

    override var state: IConditionElement.IComboElement = state.combo
        private set
    private val previousChanges = mutableListOf<OnStateChanged>()
    private val channel = Channel<IConditionElement.IComboElement>(Channel.UNLIMITED)
    /**
     * Counts events sent but not finished; it rises before the send and falls in finally, so a
     * failing event still counts down.
     */
    private val pending = MutableStateFlow(0)

    override var event: IConditionElement.IComboElement? = null
        set(value) {
            field = value
            if (value == null) return
            pending.update { it + 1 }
            channel.trySend(value)
        }

    init {
        debugLevel = debug
        coroutineScope.launch {
            // Events set before the definition finishes wait in the channel, because the loop
            // starts only afterwards.
            machineDef()
            for (e in channel) {
                try {
                    process(e)
                } catch (t: CancellationException) {
                    throw t
                } catch (t: Throwable) {
                    Log.e(t, "event $e in state $state")
                } finally {
                    pending.update { it - 1 }
                }
            }
        }
    }

    private suspend fun process(e: IConditionElement.IComboElement) {
        if ((e.master as? IConditionElement.IMaster.ISingle.IEvent)?.noLogging != true && debugLevel != DebugLevel.ERROR)
            Log.i("event $e in state $state")
        var next = mapper.findStateForEvent(e, state, previousChanges)
        // Follows entry conditions of each new state, passing it as event and state, until none
        // returns a different state: A on an event gives B, B's entry gives C, C's gives null, so
        // two changes are recorded and the state ends as C.
        while (next != null && next != state) {
            previousChanges += OnStateChanged(state, e, next)
            state = next
            next = mapper.findStateForEvent(next, next, previousChanges)
        }
    }

    override fun clearPreviousChanges() = previousChanges.clear()

    override suspend fun suspendUtilProcessingFinished() {
        pending.first { it == 0 }
    }
}

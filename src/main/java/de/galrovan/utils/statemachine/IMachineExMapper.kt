/*
 * Stores each condition, copied with its action, under a fresh increasing id, and passes the whole
 * map to Matcher to find the next state for an event.
 */
package de.galrovan.utils.statemachine

import de.galrovan.utils.log.Log
import de.galrovan.utils.log.LogFilter

internal interface IMachineExMapper {

    var lastId: Long
    val conditions: MutableMap<Long, ConditionElement.Condition>

    fun addCondition(
            condition: ConditionElement.Condition,
            action: suspend (ExecutorScope) -> IConditionElement.IComboElement?
    ): Long {
        getNewId().let {
            // The log entry is flagged as an error only when the MachineEx debug level is ERROR.
            Log.v("add condition: $it => $condition",
                    LogFilter.Companion.GENERIC(isError = MachineEx.debugLevel == MachineEx.Companion.DebugLevel.ERROR)
            )
            conditions[it] = condition.copy(action = action)
            return it
        }
    }

    private fun getNewId(): Long {
        // Increments first, so lastId 0 yields id 1; removeMapping never lowers lastId, so removed
        // ids are not issued again.
        lastId++
        return lastId
    }

    @Suppress("unused")
    fun removeMapping(id: Long) = conditions.remove(id)

    /**
     * finds the next state for given current [event] and [state]
     */
    suspend fun findStateForEvent(
            event: IConditionElement.IComboElement,
            state: IConditionElement.IComboElement,
            previousChanges: List<OnStateChanged>
    ) = Matcher.findStateForEvent(event, state, previousChanges, conditions)

}

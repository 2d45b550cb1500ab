/*
 * Decides transitions by matching combos: a master matches by equality or, for a StateGroup, by
 * class; a slave matches by equality, by class for Type, or always when absent.
 */
package de.galrovan.utils.statemachine

import de.galrovan.utils.statemachine.ConditionElement.Condition
import de.galrovan.utils.statemachine.IConditionElement.IConditionElementGroup.MatchType

internal object Matcher {

    /**
     * Runs the actions of all conditions matching [event] in [state], in id order, and returns the
     * last non-null result.
     */
    suspend fun findStateForEvent(
        event: IConditionElement.IComboElement,
        state: IConditionElement.IComboElement,
        previousChanges: List<OnStateChanged>,
        conditions: Map<Long, Condition>
    ): IConditionElement.IComboElement? {
        // previousChanges is copied, so actions change their own list, not the machine's.
        val scope = ExecutorScope(event, state, previousChanges.toMutableList())
        var next: IConditionElement.IComboElement? = null
        // Sorting and filtering finish before any action runs, so a condition added by an action
        // is not tried for this event.
        conditions.entries.sortedBy { it.key }.map { it.value }.filter { it.matches(event, state) }.forEach { condition ->
            condition.action?.invoke(scope)?.let { next = it }
        }
        return next
    }

    private fun Condition.matches(event: IConditionElement.IComboElement, state: IConditionElement.IComboElement) =
        start.matches(event) && items.all { group ->
            when (group.matchType) {
                // Empty groups pass for ANY, ALL and NONE alike, so a default Condition with three
                // empty groups matches on its start alone.
                MatchType.ANY -> group.elements.isEmpty() || group.elements.any { it.matches(state) }
                MatchType.ALL -> group.elements.all { it.matches(state) }
                MatchType.NONE -> group.elements.none { it.matches(state) }
            }
        }

    private fun IConditionElement.IComboElement.matches(other: IConditionElement.IComboElement): Boolean {
        val masterMatches = when (val m = master) {
            is ConditionElement.Master.Group.StateGroup<*> -> m.clazz.isInstance(other.master)
            else -> m == other.master
        }
        return masterMatches && when (val s = slave) {
            null -> true
            is ConditionElement.Slave.Type<*> -> s.clazz.isInstance(other.slave)
            else -> s == other.slave
        }
    }
}

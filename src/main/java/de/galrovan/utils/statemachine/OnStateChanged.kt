/*
 * One transition: the state left, the triggering event and the state entered.
 */
package de.galrovan.utils.statemachine

data class OnStateChanged(
    val stateBefore: IConditionElement.IComboElement,
    val event: IConditionElement.IComboElement,
    val stateAfter: IConditionElement.IComboElement
)

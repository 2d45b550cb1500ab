/*
 * Gives any machine holder suspending and fire-and-forget firing of combos by forwarding to its
 * machine.
 */
package de.galrovan.utils.statemachine

interface IMachineExHolder {

    val machine: IMachineEx

    suspend fun fire(combo: IConditionElement.IComboElement) {
        machine.fire(combo)
    }

    fun fireAndForget(combo: IConditionElement.IComboElement) {
        machine.fireAndForget(combo)
    }

}

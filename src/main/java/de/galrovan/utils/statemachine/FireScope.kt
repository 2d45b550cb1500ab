/*
 * Wraps a machine by delegation and sets its event from an event's combo or a combo; eventSync
 * then suspends until processing finishes.
 */
package de.galrovan.utils.statemachine

class FireScope(machine: IMachineEx) : IMachineEx by machine {

    fun event(event: IConditionElement.IMaster.ISingle.IEvent) {
        event(event.combo)
    }

    fun event(event: IConditionElement.IComboElement) {
        this.event = event
    }

    suspend fun eventSync(event: IConditionElement.IMaster.ISingle.IEvent) {
        eventSync(event.combo)
    }

    suspend fun eventSync(event: IConditionElement.IComboElement) {
        event(event)
        suspendUtilProcessingFinished()
    }

}

/**
 * Each access creates a new wrapper.
 */
val IMachineEx.fire: FireScope
    get() = FireScope(this)

package de.galrovan.utils.statemachine

data class ExecutorScope(
        val event: IConditionElement.IComboElement,
        val state: IConditionElement.IComboElement,
        val previousChanges: MutableList<OnStateChanged>
) {

    val eventData = event.slave
    val stateData = state.slave

    /**
     * The cast is unchecked, so a wrong D surfaces as ClassCastException where the result is used,
     * not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <D : IConditionElement.ISlave.IData> eventData(): D = eventData as D

    // idx is accepted but not used; the single state slave is returned
    @Suppress("UNCHECKED_CAST")
    fun <D : IConditionElement.ISlave.IData> stateData(idx: Int = 0): D = stateData as D
}

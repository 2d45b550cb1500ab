package de.galrovan.utils.statemachine

interface IMachineEx {
    /**
     * Setting an event queues it for processing.
     */
    var event: IConditionElement.IComboElement?
    val state: IConditionElement.IComboElement

    fun state(): IConditionElement.IMaster.ISingle.IState? = state.master as? IConditionElement.IMaster.ISingle.IState

    fun clearPreviousChanges()

    /**
     * Suspends until every queued event has been processed.
     */
    suspend fun suspendUtilProcessingFinished()

    suspend fun fire(combo: IConditionElement.IComboElement)

    fun fireAndForget(combo: IConditionElement.IComboElement)
}

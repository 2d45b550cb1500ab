/*
 * Offers an operator-based DSL for building state-machine conditions and registering actions for
 * them with the mapper. A master starts a Condition; plus puts combos into its ALL or ANY group,
 * minus puts excluded combos into NONE, times attaches a slave, and get sets an index. set, exec
 * and execAndSet pass the finished Condition and a block to mapper.addCondition.
 */
package de.galrovan.utils.statemachine

import de.galrovan.utils.statemachine.ConditionElement.Condition

abstract class MachineDsl : IMachineEx {
    internal abstract val mapper: IMachineExMapper

    fun on(master: IConditionElement.IMaster) = +master

    operator fun IConditionElement.IMaster.unaryPlus() = Condition(this)

    operator fun Condition.plus(other: IConditionElement.IMaster) = plus(other.combo)
    operator fun Condition.plus(other: IConditionElement.IComboElement): Condition {
        // An index above zero selects the ALL group and any other index selects ANY, so master[2]
        // needs all and master[0] needs any. first throws if the Condition has no such group.
        items.first { it.matchType == if (other.idx > 0) IConditionElement.IConditionElementGroup.MatchType.ALL else IConditionElement.IConditionElementGroup.MatchType.ANY }.elements.add(other)
        return this
    }

    operator fun Condition.minus(other: IConditionElement.IMaster) = minus(other.combo)
    operator fun Condition.minus(other: IConditionElement.IComboElement) = apply {
        // The passed combo itself is marked excluded before it joins the NONE group.
        items.first { it.matchType == IConditionElement.IConditionElementGroup.MatchType.NONE }.elements.add(other.also { it.exclude = true })
    }

    operator fun IConditionElement.IMaster.ISingle.times(slave: IConditionElement.ISlave?) = combo.apply { this.slave = slave }
    operator fun IConditionElement.IComboElement.times(slave: IConditionElement.ISlave?) = this.apply { this.slave = slave }
    /**
     * The slave goes on the condition's start element, and the Condition is returned for further
     * chaining.
     */
    operator fun Condition.times(slave: IConditionElement.ISlave?) = start.apply { this.slave = slave }.let { this }

    operator fun IConditionElement.IMaster.get(idx: Int) = combo.get(idx)
    /**
     * Sets idx on the combo in place, so indexing must come before plus for the group choice to
     * use it.
     */
    operator fun IConditionElement.IComboElement.get(idx: Int) = this.apply { this.idx = idx }

    suspend infix fun Condition.set(state: IConditionElement.IMaster.ISingle.IState) = execAndSet { state }
    suspend infix fun Condition.set(state: IConditionElement.IComboElement) = execAndSet { state }
    /**
     * Returning null means the mapper receives no target combo and the block only runs its side
     * effects.
     */
    suspend infix fun Condition.exec(block: suspend ExecutorScope.() -> Unit) = execAndSet { block(this); null }
    suspend infix fun <T : IConditionElement?> Condition.execAndSet(block: suspend ExecutorScope.() -> T) {
        // the block's result becomes the target combo: states are wrapped, combos pass, anything else yields null
        mapper.addCondition(this) {
            block(it).let {
                when (it) {
                    is IConditionElement.IMaster.ISingle.IState -> it.combo
                    is IConditionElement.IComboElement -> it
                    else -> null
                }
            }
        }
    }

    /**
     * Delegates without suspending, while fire below suspends on eventSync.
     */
    override fun fireAndForget(combo: IConditionElement.IComboElement) = fire.event(combo)
    override suspend fun fire(combo: IConditionElement.IComboElement) = fire.eventSync(combo)
}

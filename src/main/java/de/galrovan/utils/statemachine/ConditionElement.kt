package de.galrovan.utils.statemachine

import de.galrovan.utils.statemachine.IConditionElement.IConditionElementGroup.MatchType
import kotlin.reflect.KClass

abstract class ConditionElement : IConditionElement {
    abstract class Master : ConditionElement(), IConditionElement.IMaster {
        abstract class Single : Master(), IConditionElement.IMaster.ISingle {
            abstract class Event(override val noLogging: Boolean = false) : Single(), IConditionElement.IMaster.ISingle.IEvent
            abstract class State : Single(), IConditionElement.IMaster.ISingle.IState
        }

        abstract class Group : Master() {
            /**
             * Matches every state that is an instance of [clazz].
             */
            open class StateGroup<T : Any>(val clazz: KClass<T>) : Group()
        }
    }

    abstract class Slave : ConditionElement(), IConditionElement.ISlave {
        abstract class Data : Slave(), IConditionElement.ISlave.IData

        /**
         * Matches any data of class [clazz].
         */
        open class Type<T : Any>(val clazz: KClass<T>) : Slave()
    }

    data class ComboElement(
        override val master: IConditionElement.IMaster,
        override var slave: IConditionElement.ISlave? = null,
        override var idx: Int = 0,
        override var exclude: Boolean = false
    ) : IConditionElement.IComboElement

    data class ConditionElementGroup(
        override val matchType: MatchType,
        override val elements: MutableList<IConditionElement.IComboElement> = mutableListOf()
    ) : IConditionElement.IConditionElementGroup

    /**
     * Matches when [start] matches the event and the state satisfies every group in [items].
     */
    data class Condition(
        val start: IConditionElement.IComboElement,
        val items: List<ConditionElementGroup> = MatchType.values().map { ConditionElementGroup(it) },
        val action: (suspend (ExecutorScope) -> IConditionElement.IComboElement?)? = null
    ) {
        constructor(master: IConditionElement.IMaster) : this(master.combo)
    }
}

/**
 * A new combo on each access, so changing it leaves other uses alone.
 */
val IConditionElement.IMaster.combo: IConditionElement.IComboElement
    get() = ConditionElement.ComboElement(this)

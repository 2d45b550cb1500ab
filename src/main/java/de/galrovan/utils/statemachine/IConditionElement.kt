package de.galrovan.utils.statemachine

interface IConditionElement {
    interface IMaster : IConditionElement {
        interface ISingle : IMaster {
            interface IEvent : ISingle {
                // True keeps the machine from logging this event.
                val noLogging: Boolean get() = false
            }

            interface IState : ISingle
        }
    }

    interface ISlave : IConditionElement {
        interface IData : ISlave
    }

    /**
     * A master with optional slave data; idx > 0 puts it in the ALL group, exclude marks NONE.
     */
    interface IComboElement : IConditionElement {
        val master: IMaster
        var slave: ISlave?
        var idx: Int
        var exclude: Boolean
    }

    interface IConditionElementGroup {
        val matchType: MatchType
        val elements: MutableList<IComboElement>

        enum class MatchType { ALL, ANY, NONE }
    }
}

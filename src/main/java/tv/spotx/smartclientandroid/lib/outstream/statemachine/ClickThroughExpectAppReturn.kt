/*
 * Returns the click-through sub-state that waits for the app to return, combined with the current
 * state data through the DSL's times operator.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope
import de.galrovan.utils.statemachine.IConditionElement
import de.galrovan.utils.statemachine.MachineDsl

class ClickThroughExpectAppReturn(
    private val dsl: MachineDsl
) {
    suspend operator fun ExecutorScope.invoke(): IConditionElement = with(dsl) {
        OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN * stateData()
    }
}

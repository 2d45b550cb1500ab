/*
 * Checks MachineEx rules written in MachineDsl, using the test states S (with group G), the events
 * E, and the data classes D and Other. A rule joins an event or state with optional data and state
 * conditions, then sets a state, runs code, or both. fireSync sends a ComboElement and blocks
 * until fire returns, with a 5 s timeout. The tests cover state, group, data-type and data-value
 * matching, all and none conditions, execAndSet results, rules on states with their change
 * history, and fire compared with fireAndForget.
 */
package de.galrovan.utils.statemachine

import de.galrovan.utils.statemachine.ConditionElement.ComboElement
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

sealed class S : ConditionElement.Master.Single.State() {
    object A : S()
    object B : S()
    object C : S()
    sealed class G : S() {
        object G1 : G()
        object G2 : G()
        /**
         * The companion lets S.G stand in a rule for the whole group, so any of G1 or G2 matches
         * it.
         */
        companion object : ConditionElement.Master.Group.StateGroup<G>(G::class)
    }
}

sealed class E : ConditionElement.Master.Single.Event() {
    object E1 : E()
    object E2 : E()
}

data class D(val x: Int) : ConditionElement.Slave.Data() {
    /**
     * The companion lets a bare D in a rule match any D, whatever its x.
     */
    companion object : ConditionElement.Slave.Type<D>(D::class)
}

data class Other(val x: Int) : ConditionElement.Slave.Data()

class MachineExTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() = scope.cancel()

    private fun machine(start: S, def: suspend MachineDsl.() -> Unit) = MachineEx(start, scope, def)

    private fun MachineEx.fireSync(master: IConditionElement.IMaster, slave: IConditionElement.ISlave? = null) =
        runBlocking { withTimeout(5000) { fire(ComboElement(master, slave)) } }

    @Test
    fun eventMatchesOnlyInListedState() {
        // E1 listed with A matches only while in A, so starting from B nothing changes.
        val m = machine(S.B) { +E.E1 + S.A set S.C }
        m.fireSync(E.E1)
        assertEquals(S.B, m.state())
        val m2 = machine(S.A) { +E.E1 + S.A set S.C }
        m2.fireSync(E.E2)
        assertEquals(S.A, m2.state())
        m2.fireSync(E.E1)
        assertEquals(S.C, m2.state())
    }

    @Test
    fun eventWithoutStatesMatchesInAnyState() {
        val m = machine(S.B) { +E.E1 set S.C }
        m.fireSync(E.E1)
        assertEquals(S.C, m.state())
    }

    @Test
    fun slaveTypeMatchesAnyDataOfItsClass() {
        val m = machine(S.A) { +E.E1 * D + S.A set S.B }
        // Other data and no data both fail the D condition, and only a D moves the machine.
        m.fireSync(E.E1, Other(1))
        assertEquals(S.A, m.state())
        m.fireSync(E.E1)
        assertEquals(S.A, m.state())
        m.fireSync(E.E1, D(7))
        assertEquals(S.B, m.state())
    }

    @Test
    fun slaveDataMatchesEqualDataOnly() {
        val m = machine(S.A) { +E.E1 * D(5) + S.A set S.B }
        m.fireSync(E.E1, D(4))
        assertEquals(S.A, m.state())
        m.fireSync(E.E1, D(5))
        assertEquals(S.B, m.state())
    }

    @Test
    fun anyGroupMatchesOneOfItsStatesAndStateGroupsByClass() {
        // From G2, E1 matches through the group and sets A. In A, E2's states B and G both fail,
        // so its execAndSet never runs.
        val m = machine(S.G.G2) { +E.E1 + S.B + S.G set S.A; +E.E2 + S.B + S.G execAndSet { S.G.G1 } }
        m.fireSync(E.E1)
        assertEquals(S.A, m.state())
        m.fireSync(E.E2)
        assertEquals(S.A, m.state())
    }

    @Test
    fun allGroupNeedsEveryElement() {
        // Both marked conditions must hold: G1 is in G and equals G1, while G2 only meets the
        // group condition.
        val def: suspend MachineDsl.() -> Unit = { +E.E1 + S.G[1] + S.G.G1[1] set S.A }
        val m1 = machine(S.G.G1, def)
        m1.fireSync(E.E1)
        assertEquals(S.A, m1.state())
        val m2 = machine(S.G.G2, def)
        m2.fireSync(E.E1)
        assertEquals(S.G.G2, m2.state())
    }

    @Test
    fun noneGroupExcludesItsStates() {
        val def: suspend MachineDsl.() -> Unit = { +E.E1 - S.B set S.C }
        val m1 = machine(S.B, def)
        m1.fireSync(E.E1)
        assertEquals(S.B, m1.state())
        val m2 = machine(S.A, def)
        m2.fireSync(E.E1)
        assertEquals(S.C, m2.state())
    }

    @Test
    fun execAndSetResults() {
        val m = machine(S.A) {
            +E.E1 + S.A execAndSet { S.B * eventData<D>() }
            +E.E2 + S.B execAndSet { null }
            +E.E1 + S.B exec { }
        }
        m.fireSync(E.E1, D(3))
        // eventData reads the D fired with E1, so the new state is the combo of B and D(3).
        assertEquals(ComboElement(S.B, D(3)), m.state)
        m.fireSync(E.E2)
        assertEquals(S.B, m.state())
        m.fireSync(E.E1)
        assertEquals(S.B, m.state())
    }

    @Test
    fun stateConditionsRunAsEntryActionsAndChangesAreRecorded() {
        var seen: List<OnStateChanged> = emptyList()
        val m = machine(S.A) {
            +E.E1 + S.A set S.B
            +S.B execAndSet { S.C }
            +E.E2 + S.C exec { seen = previousChanges }
            +E.E1 + S.C exec { clearPreviousChanges() }
        }
        // Entering B fires the rule on B alone, which moves on to C, so one E1 takes A through B
        // to C.
        m.fireSync(E.E1)
        assertEquals(S.C, m.state())
        m.fireSync(E.E2)
        assertEquals(listOf(S.A to S.B, S.B to S.C), seen.map { it.stateBefore.master to it.stateAfter.master })
        assertEquals(E.E1, seen[1].event.master)
        m.fireSync(E.E1)
        m.fireSync(E.E2)
        // E1 in C ran clearPreviousChanges without changing state, so the next read of
        // previousChanges is empty.
        assertEquals(emptyList<OnStateChanged>(), seen)
    }

    @Test
    fun fireWaitsForProcessingButFireAndForgetDoesNot() = runBlocking {
        val gate = CompletableDeferred<Unit>()
        val m = machine(S.A) { +E.E1 + S.A execAndSet { gate.await(); S.B }; +E.E2 + S.B set S.C }
        m.fireAndForget(E.E1.combo)
        delay(100)
        // The E1 rule waits on gate, so 100 ms later the state is still A.
        assertEquals(S.A, m.state())
        scope.launch { delay(100); gate.complete(Unit) }
        // fire returns only after E2 is processed. E2's rule needs B, so reaching C shows that E2
        // waited for E1 to finish once the gate opened.
        withTimeout(5000) { m.fire(E.E2.combo) }
        assertEquals(S.C, m.state())
    }
}

/*
 * Checks the Observable delegate and its OnChanged2 form, each used through Holder, whose property
 * delegates to them. The tests cover notifying on change only or on every set, the callback scope
 * (owner, previous value, recent values), vetoes, and reporting the current value at creation.
 * They also cover observers added with observe and removed through the function it returns,
 * Controllable's control callback, and the suspend callback.
 */
package de.galrovan.utils.observable

import de.galrovan.utils.delegates.OnChanged2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ObservableTest {
    private val calls = mutableListOf<String>()

    private inner class Holder(obs: OnChanged2<Int>) {
        var v by obs
    }

    @Test
    fun notifiesOnChangeOnlyByDefault() {
        val h = Holder(OnChanged2(0) { calls += "$it" })
        h.v = 1
        h.v = 1
        h.v = 2
        // By default OnChanged2 notifies only on a change, so the second set to 1 is not reported.
        assertEquals(listOf("1", "2"), calls)
    }

    @Test
    fun notifiesOnEverySetWhenNotOnChangedValueOnly() {
        val h = Holder(Observable(0, false) { calls += "$it" })
        h.v = 1
        h.v = 1
        assertEquals(listOf("1", "1"), calls)
    }

    @Test
    fun scopeCarriesOwnerPreviousAndNewValue() {
        var owner: Any? = null
        val h = Holder(OnChanged2(0) { owner = thisRef; calls += "$previousValue->$value $previousValues" })
        h.v = 1
        h.v = 2
        assertSame(h, owner)
        // Without storeRecentValues, previousValues holds only the single previous value, for
        // example [0] when going from 0 to 1.
        assertEquals(listOf("0->1 [0]", "1->2 [1]"), calls)
    }

    @Test
    fun storesRecentValuesUntilCleared() {
        val h = Holder(Observable(0, storeRecentValues = true) {
            calls += "$previousValues"
            if (it == 2) clearPreviousValues()
        })
        h.v = 1
        h.v = 2
        h.v = 3
        // With storeRecentValues the list grows on each set. Clearing it during the set to 2
        // leaves only [2] when 3 arrives.
        assertEquals(listOf("[0]", "[0, 1]", "[2]"), calls)
    }

    @Test
    fun vetoedValueIsNotTaken() {
        val h = Holder(OnChanged2(0, veto = { it < 0 }) { calls += "$it" })
        h.v = -1
        assertEquals(0, h.v)
        h.v = 5
        assertEquals(5, h.v)
        // A vetoed set keeps the old value and triggers no callback.
        assertEquals(listOf("5"), calls)
    }

    @Test
    fun notifyForExistingCallsWithTheCurrentValue() {
        OnChanged2(7, notifyForExisting = true) { calls += "onChange $it" }
        val obs = Observable(3, notifyForExisting = true)
        obs.observe { calls += "observer $it" }
        val plain = Observable(3)
        plain.observe { calls += "plain $it" }
        // Only instances built with notifyForExisting report at once: OnChanged2 through its
        // callback, and Observable to the observer added by observe.
        assertEquals(listOf("onChange 7", "observer 3"), calls)
    }

    @Test
    fun observersFollowDidSetUntilUnsubscribed() {
        val obs = Observable(0) { calls += "didSet $it" }
        val h = Holder(obs)
        val stop = obs.observe { calls += "a $it" }
        obs.observe { calls += "b $it" }
        h.v = 1
        stop()
        h.v = 2
        // didSet runs before the observers, which run in the order they were added. After stop(),
        // only b is called.
        assertEquals(listOf("didSet 1", "a 1", "b 1", "didSet 2", "b 2"), calls)
        assertEquals(2, obs.value)
    }

    @Test
    fun controllersApplyTheRequestedValue() {
        val c = Controllable(false)
        c.control { calls += "play=$it" }
        c.value = true
        assertEquals(listOf("play=true"), calls)
    }

    @Test
    fun suspendCallbackRunsInScope() = runBlocking {
        val got = CompletableDeferred<Int>()
        val h = Holder(OnChanged2(0, onChangedS = { _, v -> got.complete(v) }))
        h.v = 4
        assertEquals(4, withTimeout(5000) { got.await() })
    }
}

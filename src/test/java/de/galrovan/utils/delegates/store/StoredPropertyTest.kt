/*
 * Checks a StoredProperty delegate: it reads its initial value first, persists a set value under
 * the folder path given to StoreContext so that a new Store reads it back, and reports each set
 * value through onChange.
 */
package de.galrovan.utils.delegates.store

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class StoredPropertyTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val changes = mutableListOf<Int>()

    private inner class Store : StoreContext(dir.root.path + "/") {
        var count: Int by StoredProperty(7, onChange = { _, v -> changes += v })
    }

    @Test
    fun readsInitialThenStoredValueAndReportsChanges() {
        val store = Store()
        assertEquals(7, store.count)
        store.count = 3
        assertEquals(3, Store().count)
        assertEquals(listOf(3), changes)
    }
}

/*
 * Checks JsonConverter in two ways: reading a JSON array into a list of data objects, and reading
 * and writing through a hand-written Moshi JsonAdapter passed to its constructor.
 */
package de.galrovan.utils.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonConverterTest {
    data class Item(val name: String)

    class ItemAdapter : JsonAdapter<Item>() {
        override fun fromJson(reader: JsonReader) = Item(reader.nextString())
        /**
         * writer.value returns the writer. The empty let discards it, so toJson returns Unit.
         */
        override fun toJson(writer: JsonWriter, value: Item?) = writer.value(value?.name).let { }
    }

    @Test
    fun readsListsOfObjects() = JsonConverter().run {
        assertEquals(listOf(Item("a")), """[{"name":"a"}]""".fromJsonList<Item, List<Item>>())
    }

    @Test
    fun takesPlainAdapters() = JsonConverter(ItemAdapter()).run {
        assertEquals(Item("b"), "\"b\"".fromJson<Item>())
        assertEquals("\"c\"", Item("c").toJson())
    }
}

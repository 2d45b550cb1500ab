/*
 * Serializes and parses JSON through one shared Moshi instance, picking each adapter from a
 * reified type parameter. fromJson also accepts a document wrapped as a quoted JSON string, while
 * fromJsonList parses arrays.
 */
package tv.spotx.smartclientandroid.lib.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import tv.spotx.smartclientandroid.lib.dto.SxVariantAdapter
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

object JsonConverter {


    /**
     * Built once per process, so the extra adapters registered here apply to every call below.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(DateAdapter())
        .add(SxVariantAdapter())
        .add(SxAdInfoEventType.JsonAdapter())
        .build()


    // Decodes a quoted JSON string before parsing
    inline fun <reified T> fromJson(rawData: String): T? {
        // A quoted string is read as a JSON string first, e.g. "{\"a\":\"b\\\"c\"}" becomes
        // {"a":"b\"c"}.
        return (if (rawData.startsWith("\"")) moshi.adapter(String::class.java).fromJson(rawData) else rawData).nullIfBlank()?.let {
            moshi.adapter(T::class.java).fromJson(it)
        }
    }


    inline fun <reified T> fromJsonList(rawData: String): List<T>? {
        return rawData.nullIfBlank()?.let {

            // T::class.java alone would lose the element type, so a List<T> type is built to let
            // Moshi convert each element.
            moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
                .fromJson(it)

        }
    }


    inline fun <reified T> toJson(data: T): String {
        // The adapter comes from the declared type T, not from the runtime class of data.
        return moshi.adapter(T::class.java).toJson(data)
    }
}

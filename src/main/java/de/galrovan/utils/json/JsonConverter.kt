/*
 * Builds one Moshi instance and offers extension functions that turn objects and lists into JSON,
 * and JSON strings back into objects or lists. The builder registers the caller's adapters first,
 * then an adapter that writes Pair<String, String> as an object with "first" and "second" keys,
 * then Kotlin reflection as the fallback. The four extension functions are members, so they can
 * only be called with a JsonConverter in scope. Each one reads the two UtilsSettings flags and
 * delegates to moshi. On a failure it reports what went wrong and returns null.
 */
package de.galrovan.utils.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import de.galrovan.utils.UtilsSettings
import de.galrovan.utils.coroutines.logToFile
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.misc.asUnit

import java.lang.reflect.ParameterizedType
import java.util.concurrent.CancellationException

/**
 * Each adapter's class must directly extend JsonAdapter with a concrete type argument. An
 * anonymous object : JsonAdapter<Foo>() registers for Foo, while any other superclass makes the
 * ParameterizedType cast throw while this class is being constructed.
 */
open class JsonConverter(vararg adapter: JsonAdapter<*>) {
    val moshi: Moshi = Moshi.Builder().apply {
            // Caller adapters are added before the built-in Pair adapter, so they win for any type
            // both handle. Each is registered for the type argument of its JsonAdapter superclass.
            adapter.forEach { add((it.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0], it) }
            add(object : JsonAdapter<Pair<String, String>>() {
                @FromJson
                override fun fromJson(reader: JsonReader): Pair<String, String> =
                    reader.run {
                        beginObject()
                        // Names are skipped without being checked, so values are read by position.
                        // Input {"second":"b","first":"a"} gives the pair ("b", "a"), and any
                        // third field makes endObject throw.
                        nextName()// the "first" name
                        val first = nextString()
                        nextName()// the "second" name
                        val second = nextString()
                        endObject()
                        first to second
                    }

                @ToJson
                override fun toJson(writer: JsonWriter, value: Pair<String, String>?) {
                    // A null pair writes nothing, because ?. skips the whole block.
                    value?.run { writer.run { beginObject(); name("first").value(first); name("second").value(second); endObject() } }.asUnit()
                }
            })
            // Added last, so reflection only handles types that no earlier adapter claims.
            add(KotlinJsonAdapterFactory())
        }
        .build()

    // Errors are reported and null is returned instead of throwing.
    inline fun <reified T : Any> T.toJson(): String? {
        val printStack = UtilsSettings.PRINT_EXCEPTIONS
        val logStack = UtilsSettings.LOG_EXCEPTIONS
        try {
            // The adapter is looked up by the erased class of T, so any type arguments of T play
            // no part in the lookup.
            return moshi.adapter(T::class.java).toJson(this)
        } catch (e: Throwable) {
            // A CancellationException is not reported, but it still ends in null rather than being
            // rethrown.
            if (e !is CancellationException) {
                // This always writes e's toString to standard output without a newline, whatever
                // the flags say.
                print(e)
                if (printStack) {
                    System.err.println("${e.javaClass.simpleName}: ${e.message}")
                    e.printStackTrace()
                }
                // Every logged failure creates a new DefaultCoroutineScope.
                if (logStack) DefaultCoroutineScope().logToFile(e)
            }
        }
        return null
    }

    inline fun <T, reified L : List<T>> L.toJson(): String? {
        val printStack = UtilsSettings.PRINT_EXCEPTIONS
        val logStack = UtilsSettings.LOG_EXCEPTIONS
        try {
            // L::class.java is the raw list class, so the element type T is not passed to Moshi.
            return moshi.adapter(L::class.java).toJson(this)
        } catch (e: Throwable) {
            if (e !is CancellationException) {
                print(e)
                if (printStack) {
                    System.err.println("${e.javaClass.simpleName}: ${e.message}")
                    e.printStackTrace()
                }
                if (logStack) DefaultCoroutineScope().logToFile(e)
            }
        }
        return null
    }

    inline fun <reified T : Any> String.fromJson(): T? {
        val printStack = UtilsSettings.PRINT_EXCEPTIONS
        val logStack = UtilsSettings.LOG_EXCEPTIONS
        try {
            // Moshi may also return null for a JSON null, so null does not always mean failure.
            return moshi.adapter(T::class.java).fromJson(this)
        } catch (e: Throwable) {
            if (e !is CancellationException) {
                print(e)
                if (printStack) {
                    System.err.println("${e.javaClass.simpleName}: ${e.message}")
                    e.printStackTrace()
                }
                if (logStack) DefaultCoroutineScope().logToFile(e)
            }
        }
        return null
    }

    inline fun <reified T, reified L : List<T>> String.fromJsonList(): List<T>? {
        val printStack = UtilsSettings.PRINT_EXCEPTIONS
        val logStack = UtilsSettings.LOG_EXCEPTIONS
        try {
            // The element type is given explicitly through Types. With T = String, the input
            // ["a","b"] yields listOf("a", "b").
            return moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(this)
        } catch (e: Throwable) {
            if (e !is CancellationException) {
                print(e)
                if (printStack) {
                    System.err.println("${e.javaClass.simpleName}: ${e.message}")
                    e.printStackTrace()
                }
                if (logStack) DefaultCoroutineScope().logToFile(e)
            }
        }
        return null
    }
}

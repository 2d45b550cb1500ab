package de.galrovan.utils.delegates.store

import de.galrovan.utils.json.ISerializer
import de.galrovan.utils.json.JsonConverter

/**
 * Default value serializer for [StoredProperty] delegate objects.
 *
 * Uses [JsonConverter] to convert single values and lists of values of the reified type to/from json.
 */
inline fun <reified T : Any> DefaultSerializer(): ISerializer<T> = object : JsonConverter(), ISerializer<T> {
    override fun T.serialize(): String? = toJson()

    override fun List<T>.serialize(): String? = toJson()

    // fromJson and fromJsonList run inside this inline function, so each call site's reified T
    // fixes the target type.
    override fun String.deserialize(): T? = fromJson()

    override fun String.deserializeList(): List<T>? = fromJsonList()
}

/*
 * Converts SxVariant to and from JSON strings for Moshi, writing lowercase names and reading names
 * in any case.
 */
package tv.spotx.smartclientandroid.lib.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class SxVariantAdapter {

    @FromJson
    fun fromJson(json: String): SxVariant =
        runCatching { SxVariant.valueOf(json.toUpperCase(Locale.ROOT)) }.getOrNull() ?: SxVariant.UNKNOWN

    @ToJson
    fun toJson(variant: SxVariant) = variant.name.toLowerCase(Locale.ROOT)
}

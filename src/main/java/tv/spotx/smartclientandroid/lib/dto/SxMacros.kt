/*
 * Gathers ad-request macro values into one object and serializes them to JSON with Moshi. The
 * secondary constructor copies most values from an SxConfiguration and takes the bundle from the
 * Context package name. If a debug advertiser id is set, it replaces the configured ifa. toJson
 * builds a Moshi instance with Kotlin reflection support plus adapters from EnvironmentVariables,
 * then writes the properties.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * pageUrl is the only non-nullable property. Every other property defaults to null.
 */
internal class SxMacros(
    val adCategories: List<String>? = null,
    val appName: String? = null,
    val appBundle: String? = null,
    val apiFrameworks: List<Int>? = null,
    val blockedCategories: List<String>? = null,
    val breakPosition: SxBreakPosition? = null,
    val clickType: SxClickType? = null,
    val contentId: String? = null,
    val contentPlayhead: String? = null,
    val contentUri: String? = null,
    val deviceIp: String? = null,
    val domain: String? = null,
    val extension: List<String>? = null,
    val ifa: String? = null,
    val ifaType: String? = null,
    val inventoryState: List<String>? = null,
    val latLong: String? = null,
    val limitAdTracking: Int? = null,
    val mediaMime: List<String>? = null,
    val mediaPlayhead: String? = null,
    val pageUrl: String = "",
    val placementType: Int? = null,
    val playerCapabilities: List<SxPlayerCapabilities>? = null,
    val regulations: List<String>? = null,
    val verificationVendors: List<String>? = null
) {

    /**
     * contentPlayhead is always null and pageUrl keeps its default here. placementType keeps only
     * the numeric code of the configured type, and mediaMime comes from desiredMimeTypes.
     */
    internal constructor(context: Context, config: SxConfiguration) : this(
        adCategories = config.adCategories,
        appName = config.appName,
        appBundle = context.packageName,
        apiFrameworks = config.apiFrameworks,
        blockedCategories = config.blockedCategories,
        breakPosition = config.breakPosition,
        clickType = config.clickType,
        contentId = config.contentId,
        contentPlayhead = null,
        contentUri = config.contentUri,
        deviceIp = config.deviceIp,
        domain = config.domain,
        extension = config.extension,
        ifa = IDebugSettings.debugSettings?.advertiserId ?: config.ifa,
        ifaType = config.ifaType,
        inventoryState = config.inventoryState,
        latLong = config.latLong,
        limitAdTracking = config.limitAdTracking,
        mediaMime = config.desiredMimeTypes,
        mediaPlayhead = config.mediaPlayhead,
        placementType = config.placementType.code,
        playerCapabilities = config.playerCapabilities,
        regulations = config.regulations,
        verificationVendors = config.verificationVendors
    )

    /**
     * A new Moshi instance is built on each call. Null properties are left out of the output,
     * because the adapter is not set to serialize nulls.
     */
    fun toJson(): String = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(EnvironmentVariables.Companion.PairAdapter())
        .add(EnvironmentVariables.Companion.ConnectionTypeAdapter())
        .add(EnvironmentVariables.Companion.BreakPositionAdapter())
        .add(EnvironmentVariables.Companion.DeviceTypeAdapter())
        .build()
        .adapter(SxMacros::class.java)
        .toJson(this)
}

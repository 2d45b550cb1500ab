/*
 * Collects device, network, screen and ad-slot settings into one object and turns them into a JSON
 * string with Moshi. The secondary constructor fills the values from an Android Context and an
 * SxConfiguration. Wherever IDebugSettings.debugSettings has a non-null value for a field, that
 * value is used instead of the real one. toJson then builds a Moshi instance with custom adapters
 * that write enums as ordinals or lowercase names and a Pair as a comma-joined string, so those
 * adapters fix the wire format of these fields.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.content.Context
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.isConnectedToWan
import tv.spotx.smartclientandroid.lib.utils.isConnectedToWifi
import tv.spotx.smartclientandroid.lib.utils.screenHeight
import tv.spotx.smartclientandroid.lib.utils.screenWidth

/**
 * Every property defaults to null; the Context-based constructor leaves playerHeight, playerWidth,
 * playerSize, pageTitle, allowInswipe, fif, of and blocked unset.
 */
internal class EnvironmentVariables(
    val desiredBitrate: Int? = null,
    val desiredMimeTypes: List<String>? = null,
    val deviceType: SxDeviceType? = null,
    val connectionType: SxConnectionType? = null,
    val networkReachability: SxConnectionType? = null,
    val playerHeight: Int? = null,
    val playerWidth: Int? = null,
    val playerSize: Pair<Int, Int>? = null,
    val screenHeight: Int? = null,
    val screenWidth: Int? = null,
    val deviceScreenSize: DeviceScreenSize? = null,
    val pageTitle: String? = null,
    val allowInswipe: Boolean? = null,
    val fif: String? = null,
    val of: String? = null,
    val blocked: Boolean? = null,
    val macro: SxMacros? = null
) {

    fun toJson(): String {
        // A new Moshi instance is built on every call; KotlinJsonAdapterFactory handles this class
        // by reflection, while the added adapters take over for Pair and the enum types registered
        // here.
        val environmentVariablesJsonAdapter = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(PairAdapter())
            .add(ClickTypeAdapter())
            .add(ConnectionTypeAdapter())
            .add(BreakPositionAdapter())
            .add(DeviceTypeAdapter())
            .build()
            .adapter(EnvironmentVariables::class.java)
        return environmentVariablesJsonAdapter.toJson(this)
    }

    companion object {
        /**
         * A debug networkReachability value wins: its string form is upper-cased with the default
         * locale and looked up by constant name, so it must match an SxConnectionType name or
         * valueOf throws IllegalArgumentException.
         */
        private fun getConnectionType(context: Context): SxConnectionType {
            return if (IDebugSettings.debugSettings?.networkReachability != null) {
                (IDebugSettings.debugSettings?.networkReachability?.toString()?.toUpperCase(
                    Locale.getDefault()
                ) ?: SxConnectionType.UNKNOWN.name).let { SxConnectionType.valueOf(it) }
            } else {
                // Wi-Fi is checked before WAN, so a device reporting both gives WIFI; if neither
                // reports a connection, the result is UNKNOWN.
                when {
                    context.isConnectedToWifi() -> {
                        SxConnectionType.WIFI
                    }
                    context.isConnectedToWan() -> {
                        SxConnectionType.WWAN
                    }
                    else -> {
                        SxConnectionType.UNKNOWN
                    }
                }
            }
        }

        /**
         * Mutable holder for the same height and width that are also sent as screenHeight and
         * screenWidth.
         */
        class DeviceScreenSize {
            var height: Int? = null
            var width: Int? = null
        }

        /**
         * Serializes a pair of ints as "first,second".
         */
        class PairAdapter {
            @FromJson
            fun fromJson(json: String): Pair<Int, Int> {
                // "1280,720" splits into "1280" and "720", giving Pair(1280, 720); input without a
                // comma throws on it[1], and non-numeric parts throw NumberFormatException.
                json.split(",").also {
                    return Pair(it[0].toInt(), it[1].toInt())
                }
            }

            @ToJson
            fun toJson(pair: Pair<Int, Int>?): String {
                // A null pair is written as an empty string rather than a JSON null.
                return if (pair != null) {
                    "${pair.first},${pair.second}"
                } else {
                    ""
                }
            }
        }

        class ClickTypeAdapter {
            @FromJson
            fun fromJson(json: Int): SxClickType {
                // Reads by ordinal, so 1 gives CLICKABLE_ON_FULL_AREA; a number outside 0..3
                // throws ArrayIndexOutOfBoundsException, including the -1 written for null.
                return SxClickType.values()[json]
            }

            @ToJson
            fun toJson(clickType: SxClickType?): Int {
                // Null is written as -1, which the matching fromJson cannot read back.
                return clickType?.ordinal ?: -1
            }
        }

        class ConnectionTypeAdapter {
            @FromJson
            fun fromJson(connectionType: Int): SxConnectionType {
                // Ordinal lookup, so 2 gives WIFI.
                return SxConnectionType.values()[connectionType]
            }

            @ToJson
            fun toJson(connectionType: SxConnectionType?): Int {
                // Null becomes -1, as in the other ordinal adapters.
                return connectionType?.ordinal ?: -1
            }
        }

        class BreakPositionAdapter {
            @FromJson
            fun fromJson(breakPosition: Int): SxBreakPosition {
                // Ordinal lookup, so 0 gives OTHER and 4 gives STAND_ALONE.
                return SxBreakPosition.values()[breakPosition]
            }

            @ToJson
            fun toJson(breakPosition: SxBreakPosition?): Int {
                return breakPosition?.ordinal ?: -1
            }
        }

        class DeviceTypeAdapter {
            @FromJson
            fun fromJson(deviceType: String): SxDeviceType {
                // Upper-cased with Locale.ROOT, so "tablet" maps to TABLET whatever the device
                // language is.
                return SxDeviceType.valueOf(deviceType.toUpperCase(Locale.ROOT))
            }

            @ToJson
            fun toJson(deviceType: SxDeviceType?): String {
                // TABLET is written as "tablet", and null as an empty string.
                return deviceType?.toString()?.toLowerCase(Locale.ROOT) ?: ""
            }
        }
    }

    /**
     * Each field takes the debug value first and falls back to config or device data through the
     * elvis operator; getConnectionType runs twice, once for connectionType and once for
     * networkReachability.
     */
    @Suppress("UseExpressionBody")
    internal constructor(context: Context, config: SxConfiguration) : this(
        desiredBitrate = IDebugSettings.debugSettings?.desiredBitrate ?: config.desiredBitrate,
        desiredMimeTypes = IDebugSettings.debugSettings?.desiredMimeTypes
            ?: config.desiredMimeTypes,
        deviceType = IDebugSettings.debugSettings?.deviceType ?: SxDeviceType.getCurrent(context),
        connectionType = getConnectionType(context),
        networkReachability = getConnectionType(context),
        screenHeight = IDebugSettings.debugSettings?.displayHeight ?: context.screenHeight(),
        screenWidth = IDebugSettings.debugSettings?.displayWidth ?: context.screenWidth(),
        deviceScreenSize = DeviceScreenSize().also {
            // Uses the same override order as screenHeight and screenWidth, so both pairs of
            // values agree.
            it.height = IDebugSettings.debugSettings?.displayHeight ?: context.screenHeight()
            it.width = IDebugSettings.debugSettings?.displayWidth ?: context.screenWidth()
        },
        macro = SxMacros(context, config)
    )
}

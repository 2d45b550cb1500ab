/*
 * Declares the suspend operations a caller uses to drive the ad core. It can load an ad tag with
 * optional opener, closer and bumper URIs, start or skip ad slots and follow a click-through. It
 * can also read back ad, slot, verification and plugin-error data. Event types come from
 * EventDispatcher.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.net.Uri

import java.io.IOException

import tv.spotx.smartclientandroid.lib.dto.EnvironmentVariables
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdVerification
import tv.spotx.smartclientandroid.lib.dto.core.SxPluginError
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

interface CoreCommandDispatcher: EventDispatcher {

    /**
     * Context and config both feed the default envVars and skipAdDuration of loadAd, so they must
     * be ready before any load that relies on those defaults.
     */
    val context: Context
    val config: SxConfiguration

    suspend fun hasClickThrough(): Boolean

    // The skip offset from the debug settings, when set, takes precedence over the configured one
    suspend fun loadAd(
        adTag: Uri,
        autoPlay: Boolean,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
        envVars: String = EnvironmentVariables(context, config).toJson(),
        skipAdDuration: Int = IDebugSettings.debugSettings?.skipOffset ?: config.skipAdDuration
    )

    /**
     * Shorthand for loadAd with autoPlay set to true; its own defaults are evaluated here and
     * passed on unchanged.
     */
    suspend fun loadAd(
        adTag: Uri,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
        envVars: String = EnvironmentVariables(context, config).toJson(),
        skipAdDuration: Int = IDebugSettings.debugSettings?.skipOffset ?: config.skipAdDuration
    ) = loadAd(adTag, true, opener, closer, bumper, envVars, skipAdDuration)

    suspend fun skipCurrentAd()

    suspend fun startAdSlot()

    suspend fun clickThrough(): String?

    @Throws(IOException::class)
    suspend fun getAdVerification(): List<SxAdVerification>?

    @Throws(IOException::class)
    suspend fun getAdInfo(): SxAdInfo?

    @Throws(IOException::class)
    suspend fun getPluginError(): SxPluginError?

    @Throws(IOException::class)
    suspend fun getPublicAdSlot(): SxPublicAdSlot?

    @Throws(IOException::class)
    suspend fun getPublicAd(): SxPublicAd?
}

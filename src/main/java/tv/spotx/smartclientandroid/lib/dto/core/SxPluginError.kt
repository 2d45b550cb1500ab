/*
 * Carries an ad error's code, timestamp and description, each nullable and null by default.
 */
package tv.spotx.smartclientandroid.lib.dto.core

data class SxPluginError(
    val code: Int? = null,
    val timestamp: Long? = null,
    val description: String? = null
)

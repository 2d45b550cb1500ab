/*
 * Releasable holder with an initialize step and suspending JavaScript evaluation returning an
 * optional string.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

internal interface IWebViewHolder : Releasable {
    fun initialize()
    suspend fun evaluateJavaScript(script: String): String?
}

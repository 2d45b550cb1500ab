/*
 * Command dispatcher that exposes a JavaScript interface and takes ad-tag-loaded notices with an
 * auto-play flag.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

internal interface JavaScriptProxy : CoreCommandDispatcher {
    val jsInterface: SmartCoreJsInterface
    fun onAdTagLoaded(usesAutoPlay: Boolean)
}

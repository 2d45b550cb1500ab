/*
 * Joins the JavaScript bridge, command dispatch and release, and adds ad-slot delegate access and
 * metadata refresh.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

interface SmartCoreFacade : SmartCoreJsInterface, CoreCommandDispatcher, Releasable {
    val adSlotDelegate: SxAdSlotDelegate
    suspend fun refreshMetaData(): Boolean
}

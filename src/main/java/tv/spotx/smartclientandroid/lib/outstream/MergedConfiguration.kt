/*
 * Pairs an SDK configuration with optional ad request XML, consumed by AdViewDelegate.create.
 */
package tv.spotx.smartclientandroid.lib.outstream

import tv.spotx.smartclientandroid.lib.dto.SxConfiguration

data class MergedConfiguration(
    val configuration: SxConfiguration,
    val adRequestXml: AdRequestXml?
)

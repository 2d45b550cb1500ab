/*
 * Describes one ad verification with a nullable vendor, parameters, script resource and tracking,
 * and nests the types for those parts in the companion object.
 */
package tv.spotx.smartclientandroid.lib.dto.core

data class SxAdVerification(
    val vendor: String? = null,
    val verificationParameters: String? = null,
    val javascriptResource: SxJavaScriptResource? = null,
    val tracking: SxTracking? = null
) {
    companion object {
        /**
         * isBrowserOptional is true only when browserOptional is exactly "true"; null or any other
         * casing gives false.
         */
        data class SxJavaScriptResource(
            val url: String? = null,
            val apiFramework: String? = null,
            private val browserOptional: String? = null,
            val isBrowserOptional: Boolean = browserOptional == "true"
        )

        data class SxTracking(
            val verificationNotExecuted: List<SxTrackingItem>? = null
        )

        data class SxTrackingItem(val url: String)
    }
}

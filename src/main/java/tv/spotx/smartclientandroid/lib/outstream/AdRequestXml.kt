/*
 * Holds an ad tag URI with optional opener, closer and bumper URIs.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.net.Uri

data class AdRequestXml(
    val adTag: Uri,
    val opener: Uri?,
    val closer: Uri?,
    val bumper: Uri?
)

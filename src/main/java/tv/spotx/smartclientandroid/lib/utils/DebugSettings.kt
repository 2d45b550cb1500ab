/*
 * Holds the app-wide debug overrides; initialize builds an instance and stores it in
 * IDebugSettings.debugSettings, replacing any earlier one. The constructor is private, so
 * initialize is the only way to create one. Its init block calls reset, which sets the tag and the
 * opener, closer, bumper and content URIs and clears the rest.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.net.Uri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType

class DebugSettings private constructor(
    tag: Uri,
    o: Uri?,
    c: Uri?,
    b: Uri?,
    content: Uri
) : IDebugSettings {

    companion object {
        fun initialize(tag: Uri, o: Uri?, c: Uri?, b: Uri?, content: Uri) {
            IDebugSettings.debugSettings = DebugSettings(tag = tag, o = o, c = c, b = b, content = content)
        }
    }

    override lateinit var adTag: Uri
    override var advertiserId: String? = null
    override var adTitle: String? = null
    override var skipOffset: Int? = null
    override var deviceType: SxDeviceType? = null
    override var networkReachability: SxConnectionType? = null
    override var displayWidth: Int? = null
    override var displayHeight: Int? = null
    override var desiredBitrate: Int? = null
    override var desiredMimeTypes: List<String>? = null
    override var opener: Uri? = null
    override var closer: Uri? = null
    override var bumper: Uri? = null
    override var separationForOutstream: Boolean = false
    override var contentVideo: Uri? = null
    override var useCoreAsProgressSource: Boolean = false

    override var resetListener: () -> Unit = {}

    /**
     * Placed after every property so their initializers run first; reset then sets the lateinit
     * adTag and calls the still-empty resetListener.
     */
    init {
        reset(tag, o, c, b, content)
    }
}

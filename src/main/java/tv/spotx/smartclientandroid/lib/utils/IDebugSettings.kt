/*
 * Contract for mutable debug overrides, with one shared nullable instance in the companion that
 * readers such as Constants.EVENT_REQUESTER_INTERVAL check.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.net.Uri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType

interface IDebugSettings {

    var adTag: Uri
    var advertiserId: String?
    var adTitle: String?
    var skipOffset: Int?
    var deviceType: SxDeviceType?
    var networkReachability: SxConnectionType?
    var displayWidth: Int?
    var displayHeight: Int?
    var desiredBitrate: Int?
    var desiredMimeTypes: List<String>?
    var opener: Uri?
    var closer: Uri?
    var bumper: Uri?
    var separationForOutstream: Boolean
    var contentVideo: Uri?
    var resetListener: () -> Unit
    var useCoreAsProgressSource: Boolean
    /**
     * Restores defaults: the passed URIs fill adTag, opener, closer, bumper and contentVideo. All
     * other nullable overrides become null, both flags become false, and resetListener runs last
     * so it sees the final state.
     */
    fun reset(tag: Uri, o: Uri?, c: Uri?, b: Uri?, content: Uri) {
        adTag = tag
        adTitle = null
        advertiserId = null
        skipOffset = null
        deviceType = null
        networkReachability = null
        displayWidth = null
        displayHeight = null
        desiredBitrate = null
        desiredMimeTypes = null
        opener = o
        closer = c
        bumper = b
        separationForOutstream = false
        contentVideo = content
        useCoreAsProgressSource = false
        resetListener()
    }
    companion object {
        /**
         * Stays null until DebugSettings.initialize runs, so readers must handle null.
         */
        var debugSettings: IDebugSettings? = null
    }
}

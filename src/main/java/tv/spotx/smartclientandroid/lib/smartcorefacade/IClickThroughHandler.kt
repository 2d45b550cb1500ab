/*
 * A releasable object that exposes the ad-info event type it handles.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

interface IClickThroughHandler : Releasable {
    val eventType: SxAdInfoEventType
}

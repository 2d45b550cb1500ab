/*
 * Declares settable filtered and unfiltered event types on a releasable dispatcher.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import tv.spotx.smartclientandroid.lib.dto.SxEventType

interface EventDispatcher: Releasable {

    var eventTypeUnfiltered: SxEventType?

    var eventType: SxEventType?
}

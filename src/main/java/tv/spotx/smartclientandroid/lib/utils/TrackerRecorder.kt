/*
 * Turns each tracking URL into a SmartclipTrackerEvent and publishes it through an observable that
 * starts at UNKNOWN.
 */
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable

import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent

internal class TrackerRecorder {
    val tagObservable = Observable<SmartclipTrackerEvent>(
        SmartclipTrackerEvent.UNKNOWN,
        storeRecentValues = true
    )

    /**
     * Only onNewUrl writes it, and each write goes to tagObservable.
     */
    var tag by tagObservable
        private set
    fun onNewUrl(url: String) {
        tag = SmartclipTrackerEvent.tagForUrl(url)
        Log.i("tracker event: $tag")
    }
}

/*
 * Contract for volume and mute values, each paired with an observable for change notification.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import de.galrovan.utils.observable.Observable

interface IVolumeState {
    val volumeObservable: Observable<Float>
    val muteObservable: Observable<Boolean>
    var volume: Float
    var mute: Boolean
}

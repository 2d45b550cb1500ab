/*
 * Keeps volume and mute in observables that also back the properties, so each assignment notifies
 * observers; mute starts true only at zero volume.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import de.galrovan.utils.observable.Observable

internal class GlobalVolumeState(initialVolume: Float) : IVolumeState {
    override val volumeObservable: Observable<Float> = Observable(initialVolume)
    override var volume: Float by volumeObservable

    override val muteObservable: Observable<Boolean> = Observable(volume == 0F)
    override var mute: Boolean by muteObservable
}

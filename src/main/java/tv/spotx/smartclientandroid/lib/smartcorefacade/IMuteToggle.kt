/*
 * Adds a default toggle that flips mute and returns the new state.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

interface IMuteToggle : IVolumeState {
    fun toggleMute(): Boolean {
        mute = !mute
        return mute
    }
}

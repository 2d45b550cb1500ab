/*
 * Stores whether the view is reported VISIBLE and lets playback proceed only while that flag is
 * true.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

/** Updates [OutstreamStateMachine.isVisible] and mirrors it onto `playWhenReady`. */
internal suspend fun ExecutorScope.applyVisibility(machine: OutstreamStateMachine) {
    // Every visibility state other than VISIBLE sets the flag to false.
    machine.isVisible = eventData<OutstreamData.Visibility>().visibility == OutstreamData.StateVisibility.VISIBLE
    machine.playerWrapper.playWhenReady = machine.isVisible
}

/*
 * Makes the skip button visible on the ad overlay container.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

internal fun OutstreamStateMachine.showSkipButton() {
    adOverlayContainer.skipVisible = true
}

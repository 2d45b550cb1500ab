/*
 * States a VisibilityObserver publishes; INACTIVE when observing is not requested.
 */
package tv.spotx.smartclientandroid.lib.outstream

enum class VisibilityObserverState { VISIBLE, INVISIBLE, INACTIVE }

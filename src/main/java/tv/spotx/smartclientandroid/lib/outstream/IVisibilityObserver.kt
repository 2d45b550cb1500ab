/*
 * Contract fed with the main view's visibility, its window focus and the parent's resumed flag,
 * exposing an observable visibility state and an isVisible flag.
 */
package tv.spotx.smartclientandroid.lib.outstream

import de.galrovan.utils.observable.IObservable

interface IVisibilityObserver {

    var observingRequested: Boolean

    /**
     * parents lifecycle resumed = true, paused = false
     * set from parent
     */
    var parentResumed: Boolean

    val visibilityStateObs: IObservable<VisibilityObserverState>

    fun onMainViewChangedVisibility(visibility: Int)

    fun onMainViewChangedWindowFocus(hasWindowFocus: Boolean)

    val isVisible: Boolean
}

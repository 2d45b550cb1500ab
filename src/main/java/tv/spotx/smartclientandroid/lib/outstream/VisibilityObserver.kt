/*
 * Reports whether a view from the root dependency scope is really on screen, as an observable
 * VisibilityObserverState. Lifecycle inputs and observingRequested each rerun checkObserving,
 * which starts or stops a periodic executor, and checkVisibility, which recomputes isVisible.
 * isVisible then drives the published state. While it runs, the executor repeats both checks, so
 * scrolling or layout changes are caught even when no input changes.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.graphics.Rect
import android.view.View

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.IObservable
import de.galrovan.utils.observable.Observable

import kotlinx.coroutines.sync.Mutex

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable
import tv.spotx.smartclientandroid.lib.utils.Constants
import tv.spotx.smartclientandroid.lib.utils.IntervalExecutor

/**
 * real visibility depends on the mainViewIsVisible, mainViewHasWindowFocus and parentResumed states, that
 * need to be set through [onMainViewChangedVisibility], [onMainViewChangedWindowFocus] and [parentResumed]
 **/
class VisibilityObserver(koinDi: IKoinDi) : IVisibilityObserver, IKoinDi by koinDi, Releasable {

    private val scope by lazy { getKoin().rootScope.get<MainCoroutineScope>() }
    /**
     * Runs on the main coroutine scope, and each tick decides whether observing should continue
     * before it measures the view.
     */
    private val executor = IntervalExecutor(Constants.VISIBILITY_OBSERVER_CHECK_INTERVAL, scope) {
        checkObserving()
        checkVisibility()
    }
    private val viewToObserve by lazy { getKoin().rootScope.get<View>() }

    override val visibilityStateObs: IObservable<VisibilityObserverState> =
        Observable(VisibilityObserverState.INACTIVE)

    /**
     * Each assignment here goes to the observable, so subscribers of visibilityStateObs see it.
     */
    private var visibilityState by visibilityStateObs

    override var isVisible by OnChanged2(true) { applyVisibilityState(it) }

    private fun applyVisibilityState(isVisible: Boolean) {
        Log.v("isVisible=$isVisible; observingRequested=$observingRequested")

        val before = visibilityState
        // If observing is not requested, the state is INACTIVE, even when the view is visible.
        visibilityState = when {
            !observingRequested -> VisibilityObserverState.INACTIVE
            isVisible -> VisibilityObserverState.VISIBLE
            isVisible && !observingRequested -> VisibilityObserverState.INACTIVE
            else -> VisibilityObserverState.INVISIBLE
        }

        Log.d("before=$before; after=$visibilityState")
    }

    private var mainViewIsVisible by OnChanged2(true) { nv ->
        Log.d("mainViewIsVisible changes to $nv #${hashCode()}")
        checkObserving()
        checkVisibility()
    }
    private var mainViewHasWindowFocus by OnChanged2(true) { nv ->
        Log.d("mainViewHasWindowFocus changes to $nv #${hashCode()}")
        checkObserving()
        checkVisibility()
    }

    /**
     * Backed by the executor's active flag, so no separate field needs to be kept in sync.
     */
    private var observing
        get() = executor.active
        set(x) {
            if (x != executor.active) {
                Log.d("observing changes to $x #${hashCode()}")
                // Stopping also forces isVisible to false, so the published state cannot stay
                // VISIBLE while no checks run.
                executor.active = x
                // special case when stopping observing - be "invisible"
                if (!x) isVisible = false
            }
        }

    private fun checkObserving() {
        observing = observingRequested &&
                parentResumed &&
                mainViewIsVisible &&
                mainViewHasWindowFocus
    }

    /**
     * Ignores observingRequested; applyVisibilityState maps an unrequested result to INACTIVE.
     */
    private fun checkVisibility() {
        isVisible = parentResumed &&
                mainViewIsVisible &&
                mainViewHasWindowFocus &&
                isVisibleToUser(viewToObserve)
    }

    /**
     * A null view counts as not visible. getLocalVisibleRect fills the Rect with the on-screen
     * part, in the view's own coordinates. That part's height and width must each be strictly
     * greater than MINIMUM_PERCENT_VISIBLE times the full size, so a clip exactly at that share
     * fails.
     */
    private fun isVisibleToUser(view: View?) =
        view != null && with(Rect()) {
            val isVisibleLocal = view.getLocalVisibleRect(this)
            val localHeight = bottom - top
            val localWidth = right - left
            val isHeightOk = localHeight > Constants.MINIMUM_PERCENT_VISIBLE * view.height
            val isWidthOk = localWidth > Constants.MINIMUM_PERCENT_VISIBLE * view.width
            isVisibleLocal && isHeightOk && isWidthOk
        }

    private val observingRequestedMutex = Mutex()

    /**
     * The work runs later, in a main-scope coroutine under a mutex, so consecutive changes are
     * applied one at a time.
     */
    override var observingRequested by OnChanged2(false) { v ->
        scope.launchEx(mutex = observingRequestedMutex) {
            Log.i("observingRequested changes to $v #${hashCode()}")
            checkObserving()
            checkVisibility()
            // Set directly, because isVisible may not have changed, and the new request must still
            // be reflected.
            visibilityState = when {
                v -> when {
                    isVisible -> VisibilityObserverState.VISIBLE
                    else -> VisibilityObserverState.INVISIBLE
                }
                else -> VisibilityObserverState.INACTIVE
            }
        }
    }
    override var parentResumed by OnChanged2(false) { nv ->
        Log.d("parentResumed changes to $nv #(${hashCode()})")
        checkObserving()
        checkVisibility()
    }

    override fun onMainViewChangedVisibility(visibility: Int) {
        mainViewIsVisible = (visibility == View.VISIBLE)
    }

    override fun onMainViewChangedWindowFocus(hasWindowFocus: Boolean) {
        mainViewHasWindowFocus = hasWindowFocus
    }

    /**
     * Clearing parentResumed first stops the executor through checkObserving; clearing
     * observingRequested then publishes INACTIVE asynchronously.
     */
    override fun release() {
        Log.w("release")
        parentResumed = false
        observing = false
        observingRequested = false
    }
}

/*
 * Checks the rule VisibilityObserver uses to call a view visible, and that the observer publishes
 * its state once observing is requested. observerFor measures and lays out a view inside a
 * clipping parent and builds a small Koin graph holding the view and the coroutine scopes. It then
 * marks the parent resumed, and each graph is unloaded after the test.
 */
package tv.spotx.smartclientandroid.lib.outstream

import android.view.View
import android.widget.FrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.di.modules.coroutineScopeModule
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.smartcorefacade.waitFor

@RunWith(RobolectricTestRunner::class)
class VisibilityObserverTest {

  private val context = RuntimeEnvironment.getApplication()
  private val dis = mutableListOf<KoinDi>()

  @After
  fun tearDown() = dis.forEach { it.unloadDi() }

  /** Observes a view of the given size inside a parent of the given size, which clips it. */
  private fun observerFor(width: Int, height: Int, parentWidth: Int = 100, parentHeight: Int = 100): VisibilityObserver {
    val view = View(context)
    FrameLayout(context).apply {
      addView(view, FrameLayout.LayoutParams(width, height))
      measure(
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY)
      )
      layout(0, 0, parentWidth, parentHeight)
    }
    val di = KoinDi {
      modules(coroutineScopeModule(), module { single<View> { view } })
      SxAdUseCase.OUTSTREAM
    }
    dis += di
    // Every observer starts with its parent resumed, so only the view's size varies between cases.
    return VisibilityObserver(di).apply { parentResumed = true }
  }

  @Test
  fun visibleOnlyWhenMoreThan75PercentOfEachSideShows() {
    // In a 100x100 parent, a view 133 tall shows 100/133, about 75.2%, of its height and is
    // visible. A view 134 tall shows about 74.6% and is not, and widths behave the same way.
    assertTrue(observerFor(100, 100).isVisible)
    assertTrue(observerFor(100, 133).isVisible)
    assertFalse(observerFor(100, 134).isVisible)
    assertTrue(observerFor(133, 100).isVisible)
    assertFalse(observerFor(134, 100).isVisible)
    // 150 of 200 is exactly 75%
    assertFalse(observerFor(100, 200, parentHeight = 150).isVisible)
  }

  @Test
  fun requestedObservingPublishesTheState() {
    val states = mutableMapOf<String, VisibilityObserverState>()
    // A view 120 tall shows about 83% of its height and one 300 tall shows about 33%, so one
    // observer must publish VISIBLE and the other INVISIBLE.
    listOf("visible" to observerFor(100, 120), "hidden" to observerFor(100, 300)).forEach { (name, observer) ->
      observer.visibilityStateObs.observe { states[name] = it }
      observer.observingRequested = true
    }
    // The states need not arrive at once, so the test waits until both observers have published.
    waitFor("both states, seen $states") { states.size == 2 }
    assertEquals(VisibilityObserverState.VISIBLE, states["visible"])
    assertEquals(VisibilityObserverState.INVISIBLE, states["hidden"])
  }
}

/*
 * Drives a coroutine job from an observable active flag. The listener on active cancels any
 * current job and, when the new value is true, launches one through launchEx with interval that
 * calls callback. It then calls onActiveStateChanged. The default callback only increments the
 * observable execute counter.
 */
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.CoroutineScopeEx
import de.galrovan.utils.observable.Observable
import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.Job

abstract class AbsIntervalExecutor(
  override val interval: IDurationEx,
  val scope: CoroutineScopeEx
) : IIntervalExecutor {

  override val onActiveStateChanged: () -> Unit = {}

  internal val executeCounterObservable = Observable(0)
  protected var executeCounter: Int by executeCounterObservable
    private set

  override val callback: suspend () -> Unit = {
    executeCounter++
  }

  protected open val activeObservable = Observable(false) { active ->
    job?.cancel()
    if (active) {
      job = scope.launchEx(interval = interval) {
        callback()
      }
    }
    onActiveStateChanged()
  }

  override var active: Boolean by activeObservable

  internal var job: Job? = null

  override fun release() {
    job?.cancel().asUnit()
  }

}

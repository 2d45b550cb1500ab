/*
 * Keeps process-wide counts of live DI containers per use case, raised when one is created and
 * lowered when it is unloaded.
 */
package tv.spotx.smartclientandroid.lib.di

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.time.duration.milliseconds
import java.util.concurrent.atomic.AtomicInteger
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase

object KoinDiCounter {
  private val outstream = AtomicInteger(0)
  private val instream = AtomicInteger(0)

  /**
   * Runs block on a main-scope job launched with a 100 ms interval, passing the current counts;
   * calling the returned function cancels that job.
   */
  fun update(block: (out: Int, ins: Int) -> Unit): () -> Unit {
    val job = MainCoroutineScope().launchEx(interval = 100.milliseconds) {
      block(outstream.get(), instream.get())
    }
    return {
      job.cancel()
    }
  }

  /**
   * The when covers both use cases, so every call changes one counter; the new value is returned.
   */
  fun increment(useCase: SxAdUseCase) =
    when (useCase) {
      SxAdUseCase.OUTSTREAM -> outstream.incrementAndGet()
      SxAdUseCase.INSTREAM -> instream.incrementAndGet()
    }

  fun decrement(useCase: SxAdUseCase) =
    when (useCase) {
      SxAdUseCase.OUTSTREAM -> outstream.decrementAndGet()
      SxAdUseCase.INSTREAM -> instream.decrementAndGet()
    }
}

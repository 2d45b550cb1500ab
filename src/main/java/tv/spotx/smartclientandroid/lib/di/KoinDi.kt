/*
 * Each KoinDi builds its own Koin application, registers itself there as KoinDi and IKoinDi, then
 * runs the caller's callback, whose returned use case is counted in KoinDiCounter. unloadDi
 * cancels the three coroutine scopes taken from the root scope, closes the application, lowers
 * that count, runs onUnload and clears loaded; later calls return early.
 */
package tv.spotx.smartclientandroid.lib.di

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.IoCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.cancel
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase

private val idCounter = AtomicLong(0)

/**
 * Ids start at 1 and stay unique across threads.
 */
internal fun getNewId(): Long = idCounter.incrementAndGet()

class KoinDi(initCallback: KoinApplication.() -> SxAdUseCase) : IKoinDi {

  private lateinit var useCase: SxAdUseCase

  override val id = getNewId()
  override var onUnload: () -> Unit = {}

  override fun getKoin(): Koin = koinApp.koin

  override fun unloadDi() {
    if (!loaded) {
      return
    }
    Log.i("unload DI")
    getKoin().rootScope.get<DefaultCoroutineScope>().cancel()
    getKoin().rootScope.get<MainCoroutineScope>().cancel()
    getKoin().rootScope.get<IoCoroutineScope>().cancel()
    koinApp.close()
    KoinDiCounter.decrement(useCase)
    onUnload()
    loaded = false
  }

  override var loaded = true
  private val koinApp = koinApplication {
    modules(
      module {
        single { this@KoinDi }
        single<IKoinDi> { get<KoinDi>() }
      }
    )
    // Stored so unloadDi lowers the same counter raised on the next line.
    useCase = initCallback()
    KoinDiCounter.increment(useCase)
  }
}

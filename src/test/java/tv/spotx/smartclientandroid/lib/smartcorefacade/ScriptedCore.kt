package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.os.Handler
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Answers the scripts WebViewController evaluates in place of the JavaScript ad core. Callbacks
 * into the facade are posted on the main looper, as the real bridge does; [reply] maps a script
 * to the callbacks it triggers.
 */
class ScriptedCore(var reply: ScriptedCore.(String) -> Unit = {}) : IWebViewHolder {
  val scripts = CopyOnWriteArrayList<String>()
  lateinit var js: SmartCoreJsInterface
  var hasClickThrough = false

  override fun initialize() {}
  override fun release() {}

  override suspend fun evaluateJavaScript(script: String): String? {
    scripts += script
    reply(script)
    return when (script) {
      "getPublicAd();" -> """{"info":{"variant":"commercial"}}"""
      "hasClickThrough();" -> hasClickThrough.toString()
      else -> null
    }
  }

  fun post(block: SmartCoreJsInterface.() -> Unit) {
    Handler(Looper.getMainLooper()).post { js.block() }
  }

  fun event(type: String) = post { onEventCallback("""{"type":"$type"}""") }

  /** Binds this core in place of the WebView holder; call before anything resolves the facade. */
  fun installIn(koin: Koin) {
    koin.loadModules(listOf(module(override = true) { single<IWebViewHolder> { this@ScriptedCore } }))
    js = koin.get()
  }

  fun sent(script: String) = scripts.any { it.startsWith(script) }
}

/** Runs the main looper, and lets real time pass for the other dispatchers, until [cond] holds. */
fun waitFor(what: String, cond: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 10_000
  while (!cond()) {
    check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    Thread.sleep(2)
  }
}

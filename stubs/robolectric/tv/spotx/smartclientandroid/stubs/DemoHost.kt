// Stands in for an Android device running the demo app (not a test; asserts nothing): Robolectric builds TopLevel,
// opens the page -Ddemo.page names (a TopLevel menu entry; default: the first), lets the app run -Ddemo.seconds,
// then prints the texts on screen and writes target/demo.png.
package tv.spotx.smartclientandroid.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import java.time.Instant
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import tv.spotx.smartclientandroid.app.demo.TopLevel

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class DemoHost {
    @Test
    fun run() {
        AdServer.start()
        val page = System.getProperty("demo.page").orEmpty().ifBlank { TopLevel.MenuItemType.values().first().name }
        val seconds = System.getProperty("demo.seconds").orEmpty().ifBlank { "20" }.toDouble()
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        shadowOf(activity).clickMenuItem(TopLevel.MenuItemType.valueOf(page).ordinal)

        runInRealTime(seconds)

        val root = activity.window.decorView
        println("=== ${activity.title} after $seconds s")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/demo.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: target/demo.png")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty())
            println((if (view.id != View.NO_ID && view.id ushr 24 != 0) view.resources.getResourceEntryName(view.id) + ": " else "") + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(DemoHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/**
 * Runs the main looper with its clock following real time (Instant: Robolectric gives System.nanoTime the looper's
 * clock), since coroutines on other dispatchers wait in real time; stops after [seconds] or once [done].
 */
fun runInRealTime(seconds: Double, done: () -> Boolean = { false }): Boolean {
    // Frames wait for the clock instead of advancing it.
    ShadowChoreographer.setPaused(true)
    val looper = shadowOf(Looper.getMainLooper())
    val start = Instant.now()
    val looperStart = SystemClock.uptimeMillis()
    while (!done() && Duration.between(start, Instant.now()).toMillis() < seconds * 1000) {
        val behind = Duration.between(start, Instant.now()).toMillis() - (SystemClock.uptimeMillis() - looperStart)
        if (behind > 0) looper.idleFor(Duration.ofMillis(minOf(behind, 100))) else Thread.sleep(5)
    }
    looper.idle()
    return done()
}

package tv.spotx.smartclientandroid.app.demo

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowChoreographer

/**
 * Picks the menu entry for [type] (null: the reset entry) as a user does and lets the page settle; frames wait for the
 * clock (an unpaused choreographer advances it on every frame, so one idle could play a whole ad).
 */
fun TopLevel.pick(type: TopLevel.MenuItemType?) {
    ShadowChoreographer.setPaused(true)
    val menu = RoboMenu(this).also { onCreateOptionsMenu(it) }
    onOptionsItemSelected(if (type == null) menu.getItem(menu.size() - 1) else menu.findItem(type.ordinal))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

fun TopLevel.page() = supportFragmentManager.findFragmentById(android.R.id.content)!!

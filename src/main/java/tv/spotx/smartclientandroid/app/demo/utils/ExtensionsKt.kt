package tv.spotx.smartclientandroid.app.demo.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

/**
 * Discards any value so an expression can stand where Unit is expected.
 */
fun <T> T.asUnit() {
    // no-op
}

fun View.wrapContentHeight() {
    // Returns early when the height is already set, so repeated calls trigger no extra layout
    // pass.
    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) return

    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    requestLayout()
}

fun View.matchParentHeight() {
    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) return

    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    requestLayout()
}

fun View.onePixelHeight() {
    if (layoutParams.height == 1) return

    layoutParams.height = 1
    requestLayout()
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Queues block with the view as receiver; false means it could not be queued.
 */
fun <T : View> T.postIt(block: T.() -> Unit): Boolean = post { block() }

fun Context.readAsset(filename: String): String {
    val assetManager = assets
    val input = assetManager.open(filename)
    val buffer = ByteArray(input.available())
    input.read(buffer)
    input.close()

    return String(buffer)
}

fun String.toUri(): Uri = Uri.parse(this)

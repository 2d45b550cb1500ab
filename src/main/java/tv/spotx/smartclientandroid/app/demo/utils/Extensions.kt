/*
 * Helpers for Android views, contexts, strings and input widgets. The height setters write the new
 * value only when it differs and then call requestLayout, so repeated calls do no extra layout
 * work. The listener helpers turn multi-method callback interfaces into a single lambda.
 */
package tv.spotx.smartclientandroid.app.demo.utils

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText

/**
 * Discards any receiver so an expression can stand where Unit is expected, for example as the last
 * expression of a Unit-returning lambda.
 */
fun <T> T.asUnit() {
    // no-op
}

fun View.wrapContentHeight() {
    // Assumes layoutParams is already set; a null value throws here.
    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) return

    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    requestLayout()
}

fun View.matchParentHeight() {
    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) return

    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    requestLayout()
}

/**
 * The height is in raw pixels, so 1 means one physical pixel, not one dp.
 */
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
 * Runs block with the view as receiver via the view's message queue; the Boolean is post's own
 * result.
 */
fun <T : View> T.postIt(block: T.() -> Unit): Boolean = post { block() }

/**
 * Reads the whole asset in one read call, sized by available(), and decodes it with the platform
 * default charset.
 */
fun Context.readAsset(filename: String): String {
    val assetManager = assets
    val input = assetManager.open(filename)
    val buffer = ByteArray(input.available())
    input.read(buffer)
    input.close()

    return String(buffer)
}

fun String.toUri(): Uri = Uri.parse(this)

/**
 * Only afterTextChanged is forwarded to block; the other two callbacks are empty.
 */
fun EditText.afterTextChanged(block: (Editable?) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = block(s)
})

/**
 * Replaces any existing listener; block gets only the position, and clearing the selection does
 * nothing.
 */
fun AdapterView<*>.onItemSelected(block: (Int) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = block(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

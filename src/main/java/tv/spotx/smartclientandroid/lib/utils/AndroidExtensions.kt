/*
 * Collects small Android extensions: view visibility helpers, context lookups (owning activity,
 * screen-on flag, assets, display size, system services), connectivity checks, unit conversions
 * and helpers that combine possibly-null values. The View helpers and several Context helpers take
 * nullable receivers, so on null they do nothing or yield null or false instead of throwing. The
 * connectivity checks use NetworkCapabilities on API 23 and above and the older NetworkInfo type
 * below that.
 */
package tv.spotx.smartclientandroid.lib.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import kotlin.reflect.KClass

// #####################
// # standard-utils.kt #
// #####################

fun <T> T.asUnit() = Unit

fun <T0 : Any, T1 : Any, R : Any> notNull(
  v0: T0?,
  v1: T1?,
  block: (T0, T1) -> R
): R? {
  // Returns null if either value is null; otherwise both are non-null, so the !! casts cannot
  // throw.
  return if (listOf(v0, v1).any { it == null }) {
    null
  } else {
    block(v0!!, v1!!)
  }
}

// ##########################
// # view-extensions.kt #
// ##########################

fun View?.toGone() {
  this?.visibility = View.GONE
}

fun View?.toInvisible() {
  this?.visibility = View.INVISIBLE
}

fun View?.toVisible() {
  this?.visibility = View.VISIBLE
}

var View?.isVisible: Boolean
  get() = this?.visibility == View.VISIBLE
  /**
   * The JvmName keeps this setter's JVM name apart from setVisible(View, Boolean), which would
   * otherwise have the same signature.
   */
  @JvmName("setIsVisible") set(value) = setVisible(value)

/**
 * False makes the view INVISIBLE, which keeps its layout space, unlike setGone.
 */
fun View?.setVisible(value: Boolean) {
  if (value) {
    toVisible()
  } else {
    toInvisible()
  }
}

fun View?.isGone() = this?.visibility == View.GONE

fun View?.setGone(value: Boolean) {
  when {
    value -> toGone()
    // Passing false shows the view; it does not restore any earlier INVISIBLE state.
    value == false -> toVisible()
    else -> Unit
  }
}

/**
 * The listener passes back the receiver typed as T, so callers need no cast; on a null receiver no
 * listener is set and the result is null.
 */
fun <T : View> T?.onClick(block: (T) -> Unit) =
  this?.setOnClickListener { block(this) }

// ##################
// # uri-utils.kt #
// ##################

fun String.toUri(): Uri = Uri.parse(this)

// ###########################
// # context-utils.kt #
// ###########################

tailrec fun Context?.getActivity(): Activity? {
  // Unwraps ContextWrapper layers through baseContext until an Activity is found; tailrec turns
  // this into a loop, and a context that is neither yields null.
  return when (val ctx = this) {
    is Activity   -> ctx
    is ContextWrapper -> ctx.baseContext.getActivity()
    else          -> null
  }
}

/**
 * Returns the changed window, or null when no Activity is reachable, in which case no flag is
 * touched.
 */
fun Context?.keepScreenOn(on: Boolean) =
  getActivity()?.window?.also {
    if (on) {
      it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
      it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
  }

fun Context.readAsset(filename: String): String {
  val inputStream = assets.open(filename)
  // The buffer is sized from available() and filled by a single read, and the bytes are decoded
  // with the platform default charset.
  val buffer = ByteArray(inputStream.available())
  inputStream.read(buffer)
  inputStream.close()
  return String(buffer)
}

// ##########################
// # display-utils.kt #
// ##########################

fun Context.screenWidth() = getDisplaySize().x

fun Context.screenHeight() = getDisplaySize().y

/**
 * Fills a new Point with the default display's size through the legacy getSize call and returns
 * that Point.
 */
fun Context.getDisplaySize() =
  getWindowManager()
    .run {
      with(Point()) {
        defaultDisplay.getSize(this)
        this
      }
    }

fun Context.getWindowManager() =
  (getSystemService(Context.WINDOW_SERVICE) as WindowManager)

// ##########################
// # network-utils.kt #
// ##########################

fun Context.getConnectivityManager() =
  (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

fun Context.getNetworkInfo() =
  getConnectivityManager()
    .activeNetworkInfo

/**
 * activeNetwork needs API 23; the connectivity checks call this only behind that version check.
 */
fun Context.getNetworkCapabilities() =
  getConnectivityManager()
    .let { cm ->
      cm.getNetworkCapabilities(cm.activeNetwork)
    }


fun Context?.isConnectedToWifi() =
  this?.run {
    // On API 23+ the active network's transports are checked, so a Wi-Fi network reporting
    // TRANSPORT_WIFI gives true; older versions need the active NetworkInfo to be connected and of
    // TYPE_WIFI. A null context or no active network gives false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getNetworkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    } else {
      getNetworkInfo()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } ?: false
    }
  } ?: false


fun Context?.isConnectedToWan() =
  this?.run {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Same scheme as the Wi-Fi check but with cellular transport or TYPE_MOBILE, so with no
      // connection both checks return false.
      getNetworkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
    } else {
      getNetworkInfo()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } ?: false
    }
  } ?: false


// ###########################
// # string-utils.kt #
// ###########################

fun String?.nullIfBlank(): String? = if (this == null || isBlank()) null else this


// ##########################
// # metric-conversions.kt #
// ##########################

fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP,
  dp,
  this.resources.displayMetrics
)

/**
 * The parameter is named dp but is converted as scale-independent pixels, so the result also
 * follows the user's font scale.
 */
fun Context.spToPx(dp: Float): Float = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_SP,
  dp,
  this.resources.displayMetrics
)

// ###########################
// # collection-utils.kt #
// ###########################

fun <T> Iterable<T>.sumByLong(block: (T) -> Long?) = fold(0L) { acc, v -> acc + (block(v) ?: 0L) }

// ########################
// # classes-extension.kt #
// ########################

fun <T : Any> KClass<T>.getName(): String = java.simpleName

// ###############
// # if-else.kt #
// ###############

inline fun <T : Any?> T?.ifN(block: () -> Unit) { if (this == null) block() }


/**
 * Unlike notNull, the type parameters allow nullable types and the block may itself return null,
 * so a null result does not prove an input was null.
 */
inline fun <A : Any?, B: Any?, C : Any?, Z: Any?> whenNotNull(
  a: A?,
  b: B?,
  c: C?,
  block: (A, B, C) -> Z
) = if (listOf(a, b, c).all { it != null }) block(a!!, b!!, c!!) else null


// ###############################
// # builder-pattern-helper.kt #
// ###############################

inline fun <T : Any> T.oneOf(vararg others: T): Boolean = others.contains(this)

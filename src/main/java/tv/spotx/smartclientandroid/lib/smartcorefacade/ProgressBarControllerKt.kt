@file:JvmName("ProgressBarControllerKt")

package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.widget.ProgressBar

/**
 * Works only for bars made by ProgressBarController.create. Otherwise the cast throws.
 */
val ProgressBar.controller: ProgressBarController
    get() = this.tag as ProgressBarController

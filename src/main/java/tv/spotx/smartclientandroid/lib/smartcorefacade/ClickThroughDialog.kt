/*
 * Asks the user, through an AlertDialog hosted in a DialogFragment, whether to follow a
 * click-through, and passes the answer as a Boolean to a callback. Create it only through
 * newInstance, which fills the context, configuration and listener that onCreateDialog and
 * buildDialog read. Then show adds it to a FragmentManager under a fixed tag. A positive button
 * reports true, while a negative button or a cancel reports false.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import tv.spotx.smartclientandroid.lib.dto.SxConfiguration

internal class ClickThroughDialog: DialogFragment() {

    private lateinit var buildContext: Context
    private lateinit var config: SxConfiguration
    /**
     * Receives true for the positive button and false for the negative button or a cancel; if it
     * is unset, the instance was recreated by the system.
     */
    private lateinit var listener: (Boolean) -> Unit

    /**
     * A dialog the system recreates, e.g. after a rotation, has no listener to answer, so it closes
     * at once.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = if (::listener.isInitialized) buildDialog(
        buildContext,
        listener
    ) else super.onCreateDialog(savedInstanceState).also { dismiss() }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener(false)
    }

    private fun buildDialog(context: Context, listener: (Boolean) -> Unit): AlertDialog {

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)

        // A zero resource id means the configuration gives no string, so this button, the title or
        // the message is left out of the dialog.
        if (config.clickThroughDialogPositiveAnswer != 0) {
            builder.setPositiveButton(config.clickThroughDialogPositiveAnswer) { _, _ ->
                listener(true)
            }
        }
        if (config.clickThroughDialogNegativeAnswer != 0) {
            builder.setNegativeButton(config.clickThroughDialogNegativeAnswer) { _, _ ->
                listener(false)
            }
        }
        if (config.clickThroughDialogTitle != 0)
            builder.setTitle(config.clickThroughDialogTitle)

        if (config.clickThroughDialogMessage != 0)
            builder.setMessage(config.clickThroughDialogMessage)
        return builder.create()
    }

    fun show(manager: FragmentManager) = show(manager, TAG)

    companion object {

        const val TAG = "CLICK_THROUGH_DIALOG"

        fun newInstance(
            buildContext: Context,
            config: SxConfiguration,
            listener: (Boolean) -> Unit
        ) = ClickThroughDialog().apply {
            this.buildContext = buildContext
            this.config = config
            this.listener = listener
        }
    }
}

// Stand-in for androidx.appcompat.app.AlertDialog: the platform android.app.AlertDialog, whose
// Builder creates this type from the title, message and buttons set on it.
package androidx.appcompat.app

import android.content.Context
import android.content.DialogInterface

open class AlertDialog(context: Context) : android.app.AlertDialog(context) {

    open class Builder(context: Context) : android.app.AlertDialog.Builder(context) {
        private val settings = mutableListOf<AlertDialog.() -> Unit>()

        override fun setTitle(titleId: Int) = apply { settings += { setTitle(titleId) } }

        override fun setMessage(messageId: Int) = apply { settings += { setMessage(context.getText(messageId)) } }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) = apply {
            settings += { setButton(BUTTON_POSITIVE, context.getText(textId), listener) }
        }

        override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) = apply {
            settings += { setButton(BUTTON_NEGATIVE, context.getText(textId), listener) }
        }

        /**
         * Only these four setters reach the dialog. Other builder settings are dropped, unlike
         * AppCompat, which applies all of them.
         */
        override fun create(): AlertDialog = AlertDialog(context).apply { settings.forEach { it() } }
    }
}

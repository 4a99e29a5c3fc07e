package com.belnenix.autocleaner.Dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

/**
 * Asks before leaving the app: confirm closes the dialog and tells the listener; cancel is left to
 * the listener.
 */
class ConfirmDialog(context: Context) : Dialog(context), View.OnClickListener {

    interface ConfirmDialogListener {
        fun onConfirm()
        fun cancel()
    }

    var listener: ConfirmDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit_confirm)
        findViewById<TextView>(R.id.dialog_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_confirm -> {
                // The dialog is dismissed before onConfirm, so it is not left showing if the
                // listener leaves the screen.
                dismiss()
                listener?.onConfirm()
            }
            // Cancel does not dismiss, so the listener must do that itself.
            R.id.dialog_cancel -> listener?.cancel()
        }
    }
}

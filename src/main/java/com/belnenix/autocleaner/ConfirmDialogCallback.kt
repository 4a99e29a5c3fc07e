/*
 * Answers the confirm dialog: confirming calls the activity's callSuperOnBackPressed, while
 * cancelling only dismisses the dialog.
 */
package com.belnenix.autocleaner

import com.belnenix.autocleaner.Dialogs.ConfirmDialog

class ConfirmDialogCallback(private val activity: MainActivity, private val dialog: ConfirmDialog) : ConfirmDialog.ConfirmDialogListener {
    override fun onConfirm() {
        activity.callSuperOnBackPressed()
    }

    override fun cancel() {
        dialog.dismiss()
    }
}

package com.belnenix.autocleaner.appManage

import android.content.DialogInterface

/**
 * The backup result dialog's OK button: closes the dialog.
 */
object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

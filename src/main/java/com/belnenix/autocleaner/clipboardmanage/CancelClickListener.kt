package com.belnenix.autocleaner.clipboardmanage

import android.content.DialogInterface

/**
 * The edit dialog's cancel button: closes the dialog and changes nothing.
 */
class CancelClickListener private constructor() : DialogInterface.OnClickListener {

    companion object {
        val instance = CancelClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

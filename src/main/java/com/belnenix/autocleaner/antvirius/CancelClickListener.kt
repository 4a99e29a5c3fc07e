package com.belnenix.autocleaner.antvirius

import android.content.DialogInterface

/**
 * Staying: the prompt closes and the scan goes on.
 */
internal class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

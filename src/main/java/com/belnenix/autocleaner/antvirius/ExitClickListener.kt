package com.belnenix.autocleaner.antvirius

import android.content.DialogInterface

/**
 * Leaving mid-scan: the walk stops reporting and the screen closes.
 */
internal class ExitClickListener(private val activity: ViriusActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.scanning = false
        activity.finish()
    }
}

/*
 * Dialog button handler that opens the system Usage Access settings for a result, tagged with
 * ChoiseLockActivity.requestCode. The which argument is not checked, so any button triggers it.
 */
package com.belnenix.autocleaner.AppLocker

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class UsageAccessClickListener(private val activity: ChoiseLockActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val usageAccessIntent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        activity.startActivityForResult(usageAccessIntent, ChoiseLockActivity.requestCode)
    }
}

/*
 * Dialog button handler that opens the system accessibility settings, where accessibility services
 * are turned on or off; it acts the same for whichever button it is attached to.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class OpenAccessibilitySettingsListener(private val service: DeepCleanActivityKillService) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        service.startActivity(intent)
    }
}

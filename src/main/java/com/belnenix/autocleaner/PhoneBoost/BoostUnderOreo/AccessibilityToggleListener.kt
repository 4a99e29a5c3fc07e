/*
 * Keeps a switch in step with whether HelpService is an enabled accessibility service. Turning it
 * on while HelpService is disabled asks for confirmation through showConfirmDialogOf. Turning it
 * off while HelpService is enabled opens the system accessibility settings.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.content.Intent
import android.provider.Settings
import android.widget.CompoundButton
import com.belnenix.autocleaner.HelpService

internal class AccessibilityToggleListener(private val service: DeepCleanActivityKillService) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (!service.isAccessibilityServiceEnabled(service, HelpService::class.java)) {
                DeepCleanActivityKillService.showConfirmDialogOf(service)
            }
        } else {
            if (service.isAccessibilityServiceEnabled(service, HelpService::class.java)) {
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                service.startActivity(intent)
            }
        }
    }
}

/*
 * Saves the charge-monitor switch into the settings fragment's store when the user flips it.
 */
package com.belnenix.autocleaner.thirdpage

import android.widget.CompoundButton
import com.belnenix.autocleaner.util.AppConstants

internal class ChargeMonitorToggleListener(private val settingFragment: SettingFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed skips changes made from code, such as restoring the saved state on screen
        // setup.
        if (buttonView.isPressed) {
            settingFragment.settings!!.putBoolean(AppConstants.chargeMonitorKey, isChecked)
        }
    }
}

/*
 * Opens the settings fragment's temperature-unit dialog when its row is tapped.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View

internal class TemperatureUnitClickListener(private val settingFragment: SettingFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        settingFragment.showUnitDialog()
    }
}

package com.belnenix.autocleaner.thirdpage

import android.view.View

/**
 * Hands the click to SettingFragment to show its dialog.
 */
internal class ClearClickListener(private val settingFragment: SettingFragment) : View.OnClickListener {

    override
    fun onClick(v: View) {
        settingFragment.showUnitDialog()
    }
}

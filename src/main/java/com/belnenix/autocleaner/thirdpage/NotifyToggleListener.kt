/*
 * Saves the notification switch and starts or stops the notification service to match it.
 */
package com.belnenix.autocleaner.thirdpage

import android.content.Intent
import android.widget.CompoundButton
import com.belnenix.autocleaner.Service.NotiService
import com.belnenix.autocleaner.util.AppConstants

internal class NotifyToggleListener(private val settingFragment: SettingFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // There is no isPressed check here, so changes made from code also start or stop the
        // service. activity!! throws if the fragment is detached.
        if (isChecked == true) {
            settingFragment.settings!!.putBoolean(AppConstants.showNotiKey, true)

            settingFragment.activity!!.startService(Intent(settingFragment.activity, NotiService::class.java))
        } else {
            settingFragment.settings!!.putBoolean(AppConstants.showNotiKey, false)

            settingFragment.activity!!.stopService(Intent(settingFragment.activity, NotiService::class.java))
        }
    }
}

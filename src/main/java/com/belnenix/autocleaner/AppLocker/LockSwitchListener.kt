/*
 * Turns app locking on and off from a switch. Enabling walks a chain: without usage permission it
 * shows the usage dialog, and without a saved password it launches password setup. Only when both
 * are present does it start ApplockerService. Disabling stops the service and then clears the
 * flag.
 */
package com.belnenix.autocleaner.AppLocker

import android.content.Intent
import android.widget.CompoundButton
import com.belnenix.autocleaner.AppLocker.util.LockLauncher
import com.belnenix.autocleaner.AppLocker.util.PasswordStore
import com.belnenix.autocleaner.util.AppConstants
import com.leo.gesturelibray.enums.LockMode

internal class LockSwitchListener(private val activity: ChoiseLockActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, enabled: Boolean) {
        if (enabled) {
            // The flag is stored before the checks, so it stays true even when the dialog or setup
            // screen is shown instead of the service.
            activity.prefs!!.putBoolean(AppConstants.appLockTag, true)
            if (!ChoiseLockActivity.checkUsagePermission(activity)) {
                ChoiseLockActivity.showUsageDialog(activity)
            } else if (PasswordStore.getSavedPassword(activity) == null) {
                LockLauncher.launch(LockMode.SETTING_PASSWORD, activity)
            } else {
                val serviceIntent = Intent(activity, ApplockerService::class.java)
                activity.startService(serviceIntent)
            }
        } else {
            activity.stopService(Intent(activity, ApplockerService::class.java))
            activity.prefs!!.putBoolean(AppConstants.appLockTag, false)
        }
    }
}

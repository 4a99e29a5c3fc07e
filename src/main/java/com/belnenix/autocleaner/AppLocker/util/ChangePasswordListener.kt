/*
 * Click handler that starts the edit-password flow through LockLauncher, which shows a toast
 * instead when no password is saved.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.view.View
import com.leo.gesturelibray.enums.LockMode

internal class ChangePasswordListener(private val activity: ApplockSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        LockLauncher.launch(LockMode.EDIT_PASSWORD, activity)
    }
}

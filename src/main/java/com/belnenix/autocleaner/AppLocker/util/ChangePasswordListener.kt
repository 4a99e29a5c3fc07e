package com.belnenix.autocleaner.AppLocker.util

import android.view.View
import b.e.a.c.a_2

/**
 * Opens the password screen in edit mode.
 */
internal class ChangePasswordListener(private val activity: ApplockSettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        LockLauncher.launch(a_2.EDIT_PASSWORD, activity)
    }
}

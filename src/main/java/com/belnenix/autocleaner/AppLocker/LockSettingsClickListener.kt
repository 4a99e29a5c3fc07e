/*
 * Opens ApplockSettingActivity when the attached view is clicked, using the held activity to build
 * and start the intent.
 */
package com.belnenix.autocleaner.AppLocker

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.AppLocker.util.ApplockSettingActivity

internal class LockSettingsClickListener(private val activity: ChoiseLockActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, ApplockSettingActivity::class.java))
    }
}

/*
 * Opens NotificationSettingActivity from the settings fragment's context when the notify_setting
 * row is tapped.
 */
package com.belnenix.autocleaner.thirdpage

import android.content.Intent
import android.view.View

class NotificationClickListener internal constructor(private val fragment: SettingFragment): View.OnClickListener{
    override fun onClick(v: View?) {
        this.fragment.startActivity(Intent(fragment.context, NotificationSettingActivity::class.java))
    }

}

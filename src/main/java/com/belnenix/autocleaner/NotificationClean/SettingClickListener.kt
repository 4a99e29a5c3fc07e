/*
 * Opens NotificationSettingActivity from the clean screen when the view it is attached to is
 * tapped.
 */
package com.belnenix.autocleaner.NotificationClean

import android.content.Intent
import android.view.View

internal class SettingClickListener(private val activity: NotificationCleanActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    val intent = Intent(activity, NotificationSettingActivity::class.java)
    activity.startActivity(intent)
  }

}

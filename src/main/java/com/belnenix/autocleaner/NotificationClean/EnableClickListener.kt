/*
 * On click, opens NotificationCleanActivity when the activity reports that the notification
 * listener is enabled. Otherwise it calls openNotificationSettings.
 */
package com.belnenix.autocleaner.NotificationClean

import android.content.Intent
import android.view.View

internal class EnableClickListener(private val activity: NotificationEnableActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.isNotificationListenerEnabled(activity)) {
            activity.startActivity(Intent(activity, NotificationCleanActivity::class.java))
        } else {
            activity.openNotificationSettings()
        }
    }
}

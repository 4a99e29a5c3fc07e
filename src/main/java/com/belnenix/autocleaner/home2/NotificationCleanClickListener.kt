/*
 * Routes a tap on the notification card: if notification listener access is granted, it opens the
 * cleaning screen, otherwise the screen for enabling that access. The analytics event is logged in
 * either case, after the launch.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.NotificationClean.NotificationCleanActivity
import com.belnenix.autocleaner.NotificationClean.NotificationEnableActivity
import com.belnenix.autocleaner.util.Analytics

internal class NotificationCleanClickListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = owner.context!!
        // Access is checked on each click, so granting it elsewhere changes where the next tap
        // leads.
        if (owner.isNotificationListenerEnabled(context))
            owner.startActivity(
                Intent(
                    owner.context,
                    NotificationCleanActivity::class.java
                )
            )
        else
            owner.startActivity(
                Intent(
                    owner.context,
                    NotificationEnableActivity::class.java
                )
            )
        Analytics.getInstance(owner.activity).log("notification_cleaner")
    }

}

/*
 * Each message either calls removeTopItem again or finishes. It finishes once removeCount reaches
 * 4 or notificationCount minus 1, and then it clears the list, refreshes the adapter and opens the
 * completion screen.
 */
package com.belnenix.autocleaner.NotificationClean

import android.os.Handler
import android.os.Message

class RemoveHandler(private val activity: NotificationCleanActivity) : Handler() {
  override fun handleMessage(msg: Message) {
    super.handleMessage(msg)
    if (activity.removeCount < 4 && activity.removeCount < activity.notificationCount - 1) {
      removeTopItem(activity)
    } else {
      activity.notifications.clear()
      activity.adapter!!.notifyDataSetChanged()
      activity.openCompleteScreen()
    }
  }
}

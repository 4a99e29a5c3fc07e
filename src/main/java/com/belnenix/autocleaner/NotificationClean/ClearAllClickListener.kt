/*
 * Handles the clear-all tap: it deletes every stored notification row, posts a
 * NotificationRemoveEvent on the default EventBus, then passes the activity to removeTopItem.
 */
package com.belnenix.autocleaner.NotificationClean

import android.view.View
import com.belnenix.autocleaner.Module.NotificationRemoveEvent
import org.greenrobot.eventbus.EventBus

internal class ClearAllClickListener(private val activity: NotificationCleanActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    activity.notificationDao.deleteAll()
    EventBus.getDefault().post(NotificationRemoveEvent())
    removeTopItem(activity)
  }

}

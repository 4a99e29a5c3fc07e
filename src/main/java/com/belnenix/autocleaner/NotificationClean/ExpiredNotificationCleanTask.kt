/*
 * Runnable that trims the notification table: each run computes a cutoff from the current time,
 * queries the rows dated at or before it and deletes them together in one transaction.
 */
package com.belnenix.autocleaner.NotificationClean

import com.belnenix.autocleaner.Module.NotificationCleanDao

// Deletes stored notifications older than 48 hours
internal class ExpiredNotificationCleanTask(private val activity: NotificationCleanActivity) : Runnable {
  override fun run() {
    // 172800000 ms is 48 hours, and the le comparison also matches rows dated exactly at the
    // cutoff.
    val twoDaysAgo = System.currentTimeMillis() - 172800000
    val lists = activity.notificationDao.queryBuilder()
        .where(NotificationCleanDao.Properties.Date.le(twoDaysAgo))
        .orderDesc(NotificationCleanDao.Properties.Date).list()
    activity.notificationDao.deleteInTx(lists)
  }

}

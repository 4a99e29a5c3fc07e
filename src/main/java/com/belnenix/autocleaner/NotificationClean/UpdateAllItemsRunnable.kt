/*
 * On its own thread, sets each entry's enable flag and saves it through notificationEnableDao, one
 * update per entry.
 */
package com.belnenix.autocleaner.NotificationClean

internal class UpdateAllItemsRunnable(private val listener: SelectAllCheckedListener, private val enable: Boolean) : Runnable {
    override fun run() {
        for (element in listener.activity.data) {
            element.enable = enable
            listener.activity.notificationEnableDao.update(element)
        }
    }
}

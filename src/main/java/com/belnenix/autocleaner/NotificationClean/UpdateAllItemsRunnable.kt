package com.belnenix.autocleaner.NotificationClean

/**
 * Saves the flags that SelectAllCheckedListener already set in memory, one DAO update per item.
 */
internal class UpdateAllItemsRunnable(private val outer: SelectAllCheckedListener, private val b: Boolean) : Runnable {
    override fun run() {
        for (element in outer.activity.data) {
            element.enable = b
            outer.activity.notificationEnableDao.update(element)
        }
    }
}

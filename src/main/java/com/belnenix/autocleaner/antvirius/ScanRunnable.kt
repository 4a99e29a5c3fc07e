/*
 * Queues eleven kind-3 messages 500 ms apart (500 to 5,500 ms), counts every file under the
 * activity's storage root, then picks either a fixed pace or a per-file step for the walk and
 * sends message 2.
 */
package com.belnenix.autocleaner.antvirius

import com.belnenix.autocleaner.R

internal class ScanRunnable(
    private val callback: PermissionCallback
) : Runnable {

    override fun run() {
        for (i in 1..11) {
            callback.activity.sendMessage(
                callback.activity.getString(R.string.clip_privacy),
                3,
                (i * 500).toLong(),
                i
            )
        }

        callback.activity.countFiles(callback.activity.storageRoot)

        // Small storage: spread the remaining files over the total duration
        if (callback.activity.totalFileCount >= 50_000) {
            callback.activity.fixedDelay = true

        } else {
            callback.activity.fixedDelay = false
            // For example, 3,000 files with none walked yet give 15000 / 3000 = 5 ms per file.
            callback.activity.timeStep =
                callback.activity.totalDuration / (callback.activity.totalFileCount - callback.activity.fileCount)

        }
        // The walk starts once its pace is set.
        callback.activity.uiHandler.sendEmptyMessage(2)
    }
}

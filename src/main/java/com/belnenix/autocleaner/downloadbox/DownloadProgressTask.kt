/*
 * TimerTask that polls DownloadManager for the activity's current downloadId and reports progress
 * to the activity's handler. Each run reads one cursor row, writes bytesSoFar, totalSize and
 * progressPercent back onto the activity, sends a Message and closes the cursor. On success it
 * sends arg1 100 with an empty obj and cancels the activity's progressTask.
 */
package com.belnenix.autocleaner.downloadbox

import android.app.DownloadManager
import android.os.Message
import android.util.Log

import java.util.TimerTask

class DownloadProgressTask constructor(private val starter: DownloadStarter,
                                       private val downloadManager: DownloadManager,
                                       private val query: DownloadManager.Query) : TimerTask() {

    override fun run() {
        // The same Query object is reused and refiltered on each run, so a change of downloadId is
        // picked up on the next poll.
        val cursor = downloadManager.query(query.setFilterById(starter.activity.downloadId))
        // When no row is found for the id, this run sends nothing.
        if (cursor != null && cursor.moveToFirst()) {

            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {

                val msg = Message.obtain()
                msg.obj = ""
                msg.arg1 = 100
                starter.activity.handler.sendMessage(msg)
                // Cancels the task stored in activity.progressTask; when that is this task, no
                // later runs happen.
                starter.activity.progressTask.cancel()

            } else {

                // Every status other than successful, including paused or failed, reports progress
                // here.
                val fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))

                starter.activity.bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                starter.activity.totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // Example: 2500000 of 10000000 bytes gives 25. While the total size is unknown
                // (-1 or 0) the percentage stays 0.
                starter.activity.progressPercent = if (starter.activity.totalSize > 0) (starter.activity.bytesSoFar * 100 / starter.activity.totalSize).toInt() else 0
                Log.d("sfsafaefa", "pro=" + starter.activity.progressPercent)


                val msg = Message.obtain()
                msg.obj = fileName
                msg.arg1 = starter.activity.progressPercent
                starter.activity.handler.sendMessage(msg)
            }
        }
        // Closed on every run, whichever branch was taken.
        cursor?.close()
    }
}

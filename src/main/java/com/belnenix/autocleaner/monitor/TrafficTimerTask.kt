/*
 * Timer task that samples the device-wide received and sent byte totals and shows the change since
 * the previous run as the fragment's up and down rates.
 */
package com.belnenix.autocleaner.monitor

import android.net.TrafficStats

import java.util.TimerTask

class TrafficTimerTask(private val panel: NetworkUsageFragment) : TimerTask() {
    override fun run() {
        // The work is posted to the UI thread because it writes TextViews; with no activity
        // attached, the run does nothing.
        panel.activity?.runOnUiThread {

            val download = TrafficStats.getTotalRxBytes()
            val upload = TrafficStats.getTotalTxBytes()

            // Bytes since the previous run; the first run reports 0
            val downloadSpeed = if (panel.lastDownloadBytes == 0L)
                0L
            else
                download - panel.lastDownloadBytes

            val uploadSpeed =
                if (panel.lastUploadBytes != 0L) upload - panel.lastUploadBytes else 0L

            // Stored before display, so the next run subtracts from these totals; for example,
            // totals of 1,000 then 1,500 received bytes show 500.
            panel.lastDownloadBytes = download
            panel.lastUploadBytes = upload

            panel.tvValueSpeedUp.text = "up: " + panel.formatBytes(uploadSpeed) + "/s"
            panel.tvValueSpeedDown.text = "down: " + panel.formatBytes(downloadSpeed) + "/s"
        }
    }

}

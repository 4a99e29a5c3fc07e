package com.belnenix.autocleaner.downloadbox

import android.view.View
import kotlinx.android.synthetic.main.activity_download_box.*

/**
 * Runs on the connect thread: Twitter addresses go through Twitter Kit, the others through the
 * media extractor.
 */
class ConnectRunnable(private val activity: DownloadBoxActivity) : Runnable {
    override fun run() {
        if (activity.hostType == 3) {
            activity.handleTwitterUrl()
        } else {
            activity.fetchMediaInfo()
        }
    }

    companion object {
        /** Ends the connecting state on the UI thread and tells the user why (toast). */
        fun stop(activity: DownloadBoxActivity, toast: () -> Unit) {
            activity.runOnUiThread {
                activity.progress_connect.visibility = View.GONE
                activity.video_title.visibility = View.GONE
                toast()
            }
        }
    }
}

package com.belnenix.autocleaner.downloadbox

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.belnenix.autocleaner.R
import kotlinx.android.synthetic.main.activity_download_box.*

/**
 * Shows DownloadProgressTask's messages on the screen: arg1 is the percentage and obj the file
 * title; arg1 100 with an empty obj ends the download with the open/delete dialog.
 */
class ProgressHandler(private val activity: DownloadBoxActivity) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (activity.isFinishing) return
        if (msg.arg1 == 100 && msg.obj == "") {
            activity.downloading = false
            activity.progress_connect.visibility = View.GONE
            activity.video_title.text = activity.getString(R.string.download_complete)
            DownloadBoxUtils.setLastTime(System.currentTimeMillis())
            activity.showDownloadedDialog()
        } else {
            activity.progress_connect.visibility = View.VISIBLE
            activity.progress_connect.isIndeterminate = false
            activity.progress_connect.progress = msg.arg1
            activity.video_title.visibility = View.VISIBLE
            activity.video_title.text = activity.getString(R.string.download_progress, msg.obj, msg.arg1)
        }
    }
}

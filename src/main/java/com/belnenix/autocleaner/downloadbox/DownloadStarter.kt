package com.belnenix.autocleaner.downloadbox

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Toast
import com.belnenix.autocleaner.R
import kotlinx.android.synthetic.main.activity_download_box.*
import java.io.File
import java.util.Timer

/**
 * Runs on the UI thread: asks DownloadManager for the media at url, into the download folder under
 * the title (or the time when there is none), and starts polling its progress every second.
 */
class DownloadStarter(val activity: DownloadBoxActivity,
                      private val title: String,
                      private val url: String,
                      private val silent: Boolean) : Runnable {

    var localFile: File? = null

    override fun run() {
        val name = fileName()
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        try {
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setDescription(url)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
            activity.downloadId = downloadManager.enqueue(request)
        } catch (e: Exception) {
            // Not an http(s) address, or no download folder.
            ConnectRunnable.stop(activity) { activity.showNoVideoToast() }
            return
        }
        localFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)
        activity.downloadFile = localFile
        activity.downloadTitle = name
        activity.downloading = true
        activity.progress_connect.visibility = View.VISIBLE
        activity.progress_connect.isIndeterminate = false
        activity.progress_connect.progress = 0
        activity.video_title.visibility = View.VISIBLE
        activity.video_title.text = name
        if (!silent) {
            Toast.makeText(activity, R.string.download_started, Toast.LENGTH_SHORT).show()
        }
        activity.progressTask = DownloadProgressTask(this, downloadManager, DownloadManager.Query())
        Timer(true).schedule(activity.progressTask, 0, 1000)
    }

    private fun fileName(): String {
        val base = title.replace(Regex("[^A-Za-z0-9._-]+"), "_").trim('_').take(60)
            .ifEmpty { "video_" + System.currentTimeMillis() }
        val ext = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")?.lowercase()
        return base + "." + (if (ext == "gif" || ext == "webm") ext else "mp4")
    }
}

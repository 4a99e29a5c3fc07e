package com.belnenix.autocleaner.downloadbox

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.belnenix.autocleaner.R

/** DELETE in the downloaded dialog: removes the download and its file. */
class DeleteFileClickListener(private val activity: DownloadBoxActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.remove(activity.downloadId)
        activity.downloadFile?.delete()
        Toast.makeText(activity, R.string.file_deleted, Toast.LENGTH_SHORT).show()
    }
}

package com.belnenix.autocleaner.downloadbox

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.belnenix.autocleaner.R

/** OPEN in the downloaded dialog: views the downloaded file through DownloadManager's address. */
class OpenFileClickListener(private val activity: DownloadBoxActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = try {
            downloadManager.getUriForDownloadedFile(activity.downloadId)
        } catch (e: Exception) {
            null
        }
        if (uri == null) {
            Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(activity.downloadFile?.extension) ?: "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show()
        }
    }
}

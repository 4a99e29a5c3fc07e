package com.belnenix.autocleaner.downloadbox

import android.widget.Toast
import com.belnenix.autocleaner.R
import io.reactivex.functions.Consumer

/** Connects once storage may be written; a refusal is told in a toast. */
class StoragePermissionListener(private val activity: DownloadBoxActivity) : Consumer<Boolean> {
    /**
     * Only true starts the connection; false shows the toast and nothing else, so asking again
     * needs a new request.
     */
    override fun accept(granted: Boolean) {
        if (granted) {
            activity.startConnecting()
        } else {
            Toast.makeText(activity, R.string.storage_permission_needed, Toast.LENGTH_SHORT).show()
        }
    }
}

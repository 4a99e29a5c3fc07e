package com.belnenix.autocleaner.downloadbox

import android.view.View

/** The paste image: fills the address field from the clipboard. */
class ImageClickListener(private val activity: DownloadBoxActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.pasteFromClipboard()
    }
}

/*
 * Opens the download box screen when a view on the battery fragment is clicked, using that
 * fragment's activity as the intent's context.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.downloadbox.DownloadBoxActivity

internal class DownloadBoxButtonListener(private val owner: BatteryFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.activity, DownloadBoxActivity::class.java))
    }
}

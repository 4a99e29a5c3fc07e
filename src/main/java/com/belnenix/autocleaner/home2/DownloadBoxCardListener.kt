/*
 * Opens the download box screen when the dashboard card is clicked; the dashboard hides that card
 * for a day after the last recorded time.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.downloadbox.DownloadBoxActivity

internal class DownloadBoxCardListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.context, DownloadBoxActivity::class.java))
    }

}

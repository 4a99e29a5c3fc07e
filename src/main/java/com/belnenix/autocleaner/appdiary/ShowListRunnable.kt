/*
 * Posted before the entries are processed. It runs on the UI thread, shows the list and the
 * progress bar, and hides the grant layout; setupRecyclerView later hides the progress bar.
 */
package com.belnenix.autocleaner.appdiary

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R

internal class ShowListRunnable(private val fragment: AppUsageFragment) : Runnable {
    override fun run() {
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.visibility = View.VISIBLE
        val progressBar = fragment.requireView().findViewById<ProgressBar>(R.id.progressbar)
        progressBar.visibility = View.VISIBLE
        val grantLayout = fragment.requireView().findViewById<View>(R.id.grant_layout)
        grantLayout.visibility = View.GONE
    }
}

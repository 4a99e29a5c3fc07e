/*
 * Used when the usage query returns nothing. It runs on the UI thread, hides the list and the
 * progress bar, and shows the grant layout so the user can open the usage access settings.
 */
package com.belnenix.autocleaner.appdiary

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R

internal class ShowGrantRunnable(private val fragment: AppUsageFragment) : Runnable {
    override fun run() {
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.visibility = View.GONE
        val progressBar = fragment.requireView().findViewById<ProgressBar>(R.id.progressbar)
        progressBar.visibility = View.GONE
        val grantLayout = fragment.requireView().findViewById<View>(R.id.grant_layout)
        grantLayout.visibility = View.VISIBLE
    }
}

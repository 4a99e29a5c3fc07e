/*
 * Runnable that reveals grant_layout and hides the main progress bar; it throws if the fragment
 * has no view.
 */
package com.belnenix.autocleaner.monitor

import android.view.View

import com.belnenix.autocleaner.R

class ShowGrantPanelTask(private val panel: NetworkUsageFragment) : Runnable {
    override fun run() {
        panel.view!!.findViewById<View>(R.id.grant_layout).visibility = View.VISIBLE
        panel.progressBar.visibility = View.GONE
    }

}

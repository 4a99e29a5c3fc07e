/*
 * Runnable that does the reverse of ShowGrantPanelTask: it hides grant_layout and shows both the
 * main and the app-list progress indicators.
 */
package com.belnenix.autocleaner.monitor

import android.view.View

import com.belnenix.autocleaner.R

class ShowMainPanelTask(private val panel: NetworkUsageFragment) : Runnable {
    override fun run() {
        panel.view!!.findViewById<View>(R.id.grant_layout).visibility = View.GONE
        panel.progressBar.visibility = View.VISIBLE
        panel.appListProgress.visibility = View.VISIBLE
    }

}

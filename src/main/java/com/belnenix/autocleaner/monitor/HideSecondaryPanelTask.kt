/*
 * Runnable that shows the fragment's app list and hides that list's progress indicator.
 */
package com.belnenix.autocleaner.monitor

import android.view.View

class HideSecondaryPanelTask(private val panel: NetworkUsageFragment) : Runnable {
    override fun run() {
        panel.showAppList()
        panel.appListProgress.visibility = View.GONE
    }

}

/*
 * Runnable posted to the UI thread that builds the fragment's list views.
 */
package com.belnenix.autocleaner.appdiary

internal class SetupViewsRunnable(private val fragment: AppUsageFragment) : Runnable {
    override fun run() {
        fragment.setupRecyclerView()
    }
}

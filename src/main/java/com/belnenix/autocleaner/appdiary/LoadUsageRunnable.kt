/*
 * Runs loadUsageStats on the worker thread and drops any exception it throws.
 */
package com.belnenix.autocleaner.appdiary

internal class LoadUsageRunnable(private val fragment: AppUsageFragment) : Runnable {
    override fun run() {
        try {
            fragment.loadUsageStats()
        } catch (e: Exception) {
        }
    }
}

/*
 * Runnable that asks the fragment to load per-app traffic from network stats, discarding any
 * Exception.
 */
package com.belnenix.autocleaner.monitor

class SilentNetworkStatsTrafficTask(private val panel: NetworkUsageFragment) : Runnable {
    override fun run() {
        try {
            panel.loadAppTrafficFromNetworkStats()
        } catch (e: Exception) {
            // failures are ignored
        }
    }

}

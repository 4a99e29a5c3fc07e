/*
 * Same as the network-stats task, but it loads per-app traffic through loadAppTrafficFromProc.
 */
package com.belnenix.autocleaner.monitor

class SilentProcTrafficTask(private val panel: NetworkUsageFragment) : Runnable {
    override fun run() {
        try {
            panel.loadAppTrafficFromProc()
        } catch (e: Exception) {
            // failures are ignored
        }
    }

}

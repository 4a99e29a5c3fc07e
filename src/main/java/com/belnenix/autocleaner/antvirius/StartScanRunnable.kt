package com.belnenix.autocleaner.antvirius

/**
 * Walks the storage once it is counted, reporting each file's folder to the screen; storage
 * without files gets one empty report, which ends the scan.
 */
internal class StartScanRunnable(private val activity: ViriusActivity) : Runnable {
    override fun run() {
        activity.scanning = true
        activity.scanFiles(activity.storageRoot)
        if (activity.fileCount == 0) activity.sendMessage("", 1, 0L, 0)
    }
}

/*
 * Runs the PhoneBoostActivity scan on the background thread that startScan creates.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

internal class ScanTask(private val activity: PhoneBoostActivity) : Runnable {

    override fun run() {
        PhoneBoostActivity.runScan(activity)
    }
}

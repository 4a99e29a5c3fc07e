/*
 * Runnable that kills the processes of the service's selected packages when it runs.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

internal class KillProcessesTask(private val service: DeepCleanActivityKillService) : Runnable {

    override fun run() {
        DeepCleanActivityKillService.killProcessesOf(service, service.selectedPackages)
    }
}

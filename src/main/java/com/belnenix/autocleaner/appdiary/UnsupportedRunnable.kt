/*
 * Used below API 22: it shows a toast and finishes the hosting activity when one is attached.
 */
package com.belnenix.autocleaner.appdiary

import com.belnenix.autocleaner.util.SystemUtils

internal class UnsupportedRunnable(private val fragment: AppUsageFragment) : Runnable {
    override fun run() {
        fragment.activity?.let { SystemUtils.showToast(it, "Sorry this function not works in your phone!") }
        fragment.activity?.finish()
    }
}

/*
 * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12, and rejects cpufreq.
 * A bare "cpu" also passes because the digit loop runs zero times.
 */
package com.belnenix.autocleaner.util

import java.io.File
import java.io.FileFilter

class CpuDirFilter internal constructor() : FileFilter {

    override fun accept(pathname: File): Boolean {
        if(pathname.name.startsWith("cpu")) {
            var i: Int = 3
            while (i < pathname.name.length) {
                if(pathname.name[i] < '0' || pathname.name[i] > '9' ) {
                    return false
                }
                i++
            }
            return true
        }
        return false
    }
}

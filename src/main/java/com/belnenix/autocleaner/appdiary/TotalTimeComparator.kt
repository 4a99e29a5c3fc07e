/*
 * Orders usage entries by totalTimeInForeground, largest first, so yearly lists put the heaviest
 * use at the top.
 */
package com.belnenix.autocleaner.appdiary

import android.app.usage.UsageStats

class TotalTimeComparator : Comparator<UsageStats> {
    override fun compare(left: UsageStats?, right: UsageStats?): Int {
        return if (right!!.totalTimeInForeground < left!!.totalTimeInForeground)
            -1 else if (right.totalTimeInForeground == left.totalTimeInForeground) 0 else 1
    }
}

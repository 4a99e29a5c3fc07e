/*
 * Orders usage entries by lastTimeUsed, newest first, with equal times comparing as 0, so daily
 * lists show recent apps on top.
 */
package com.belnenix.autocleaner.appdiary

import android.app.usage.UsageStats

class LastUsedComparator : Comparator<UsageStats> {
    override fun compare(left: UsageStats?, right: UsageStats?): Int {
        return if (right!!.lastTimeUsed < left!!.lastTimeUsed)
            -1 else if (right.lastTimeUsed == left.lastTimeUsed) 0 else 1
    }
}

package com.belnenix.autocleaner.downloadbox

import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.util.PreferenceHelper

/** When the last download box download ended; the dashboard hides its card for a day after. */
object DownloadBoxUtils {
    private const val LAST_TIME_KEY = "download_box_last_time"

    /** Milliseconds since the epoch; 0 before the first download. */
    fun getLastTime(): Long = PreferenceHelper.getInstance(GlobalHolder.appContext!!).getLong(LAST_TIME_KEY, 0L)

    fun setLastTime(time: Long) {
        PreferenceHelper.getInstance(GlobalHolder.appContext!!).putLong(LAST_TIME_KEY, time)
    }
}

package com.belnenix.autocleaner.battery

import android.widget.TextView
import com.belnenix.autocleaner.R

/**
 * This class implements the `Runnable` interface to read the top offset of the "select count" TextView.
 * It calculates the top position of the TextView view and stores it as the `slideOffset` value in the `BatteryHandlerActivity`.
 */
internal class SelectCountUpdater(private val activity: BatteryHandlerActivity) : Runnable {

    /**
     * This method is called when the `Runnable` is executed.
     * It retrieves the top offset of the "select count" TextView and stores it in the `slideOffset` variable of the `BatteryHandlerActivity`.
     */
    override fun run() {
        // Must run after layout, or the measured offset is not yet valid.
        val selectCountView = activity.findViewById<TextView>(R.id.tv_select_count)
        // This top offset is where the flying icon ends up. IconUpdateRunnable uses it.
        activity.slideOffset = com.belnenix.autocleaner.util.SystemUtils.getViewTopOffset(selectCountView)
    }
}

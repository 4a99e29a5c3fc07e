package com.belnenix.autocleaner.battery

import android.view.View

/**
 * Does the same as HandlerClickListener and stops and finishes the activity.
 */
internal class HandlerRetryClickListener(private val activity: BatteryHandlerActivity) :
    View.OnClickListener {
    /**
     * Called when the view is clicked; stops the process in the `BatteryHandlerActivity`.
     */
    override fun onClick(view: View) {
        // Stops the ongoing process and finishes the activity.
        activity.stopAndFinish()
    }
}

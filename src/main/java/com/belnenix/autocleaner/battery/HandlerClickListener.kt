package com.belnenix.autocleaner.battery

import android.view.View

/**
 * This class implements the `View.OnClickListener` interface to handle click events.
 * It stops the ongoing process in the `BatteryHandlerActivity` when the view is clicked.
 */
internal class HandlerClickListener(private val activity: BatteryHandlerActivity) : View.OnClickListener {

    /**
     * This method is called when the view is clicked.
     * It stops and finishes the process in the `BatteryHandlerActivity`.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        // Ends the process right away, even if packages are still left.
        activity.stopAndFinish()
    }
}

package com.belnenix.autocleaner.battery

import android.content.DialogInterface

/**
 * Listener for dialog button clicks where the user chooses not to enable the accessibility service.
 * This listener manages the behavior when the user decides not to turn on the accessibility
 * service for the app.
 */
internal class NoAccessibilityClickListener(
    private val activity: BatteryResultActivity
) : DialogInterface.OnClickListener {

    /**
     * Called when the no-accessibility button is clicked in the dialog.
     * Collects the selected apps and starts the handler screen with the flag set to false.
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Going on without accessibility passes false, so the handler screen runs without the
        // service.
        activity.collectSelectedApps()
        BatteryHandlerActivity.start(activity, activity.selectedApps, false)
    }
}

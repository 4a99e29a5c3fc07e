package com.belnenix.autocleaner.battery

import android.view.View
import com.belnenix.autocleaner.HelpService
import com.belnenix.autocleaner.util.OverlayPermissionHelper

/**
 * Click listener for the button that stops the selected apps.
 * This listener checks the state of the accessibility service and the overlay permission
 * to proceed with the battery handling.
 */
internal class BatteryAppsClickListener(
    val activity: BatteryResultActivity
) : View.OnClickListener {

    /**
     * Called when the user clicks the button. Checks if the accessibility service is enabled.
     * If enabled, proceeds with the overlay permission check and starts battery handling;
     * otherwise shows the accessibility dialog.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View) {
        // The service must be enabled before the overlay check. If it is not, the accessibility
        // dialog is shown first.
        if (activity.isAccessibilityServiceEnabled(activity, HelpService::class.java)) {
            if (!OverlayPermissionHelper.isOverlayPermissionGranted(activity)) {
                // The dialog's answer is passed on to PermissionResultCallback.
                OverlayPermissionHelper.showOverlayDialog(activity, PermissionResultCallback(this))
            } else {
                activity.collectSelectedApps()
                // True is passed only when both the accessibility service and the overlay
                // permission are in place.
                BatteryHandlerActivity.start(activity, activity.selectedApps, true)
            }
        } else {
            BatteryResultActivity.openAccessibilityDialog(activity)
        }
    }
}

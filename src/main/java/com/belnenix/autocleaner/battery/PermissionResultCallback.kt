package com.belnenix.autocleaner.battery

import com.belnenix.autocleaner.util.ConfirmDialogFragment.ConfirmListener
import com.belnenix.autocleaner.util.OverlayPermissionHelper

/**
 * A callback listener for handling the result of a permission confirmation dialog.
 */
internal class PermissionResultCallback(private val adapter: BatteryAppsClickListener) : ConfirmListener {
    /**
     * Called when the dialog is answered. If the user confirms, the overlay permission is
     * requested; otherwise the selected apps are collected and the handler screen is started.
     *
     * @param confirmed Boolean indicating whether the user confirmed the action (true) or not (false).
     */
    override fun onConfirm(confirmed: Boolean) {
        // On confirm, only the permission request is made. The handler screen is not started on
        // this path.
        if (confirmed) {
            // Request the overlay permission
            OverlayPermissionHelper.requestOverlayPermission(adapter.activity)
        } else {
            // On decline, the app goes on without the overlay and passes false.
            adapter.activity.collectSelectedApps()
            BatteryHandlerActivity.start(adapter.activity, adapter.activity.selectedApps, false)
        }
    }
}

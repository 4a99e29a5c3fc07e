package com.belnenix.autocleaner.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity

/**
 * The "display over other apps" permission that the boost and battery windows need.
 */
object OverlayPermissionHelper {

    /** Below Android 6 the permission is granted at install time. */
    fun isOverlayPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    /** Opens the system page where the user grants the permission to this app. */
    fun requestOverlayPermission(context: Context) {
        // Before Android 6 there is no settings page for this, and the permission is already held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // The package: URI opens the page for this app, not the list of all apps.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + context.packageName)
        )
        // Starting an activity from a context that is not an activity, such as the application or
        // a service, needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Asks whether to grant the permission; the answer goes to the listener. */
    fun showOverlayDialog(activity: FragmentActivity, listener: ConfirmDialogFragment.ConfirmListener) {
        // If the system re-creates the dialog, it has lost this listener and closes itself without
        // answering.
        ConfirmDialogFragment.newInstance(
            "Permission needed",
            "To stop the selected apps, allow this app to display over other apps.",
            listener
        ).show(activity.supportFragmentManager, "overlay_permission")
    }
}

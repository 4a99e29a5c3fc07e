package com.belnenix.autocleaner.battery

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * Listener for opening the accessibility settings screen when a dialog button is clicked.
 * This listener triggers the intent to navigate the user to the system's accessibility
 * settings screen when they click the relevant dialog button.
 */
internal class OpenAccessibilitySettingsListener(
    private val activity: BatteryResultActivity
) : DialogInterface.OnClickListener {

    /**
     * Called when the dialog button is clicked. Starts the accessibility settings activity.
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Opens the system accessibility list. Nothing here checks the result when the user comes
        // back.
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        activity.startActivity(intent)
    }
}

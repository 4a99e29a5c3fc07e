package com.belnenix.autocleaner.Dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper

/**
 * Registered by the Application for power connection: opens the charging dialog while the
 * Charge_Monitor setting is on (a missing setting counts as on, as the settings screen shows it).
 */
class PowerConnectReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The action is checked again, so any other intent delivered here opens nothing.
        if (intent.action == Intent.ACTION_POWER_CONNECTED
                && PreferenceHelper.getInstance(context).getBooleanDefaultTrue(AppConstants.chargeMonitorKey)!!) {
            val dialogIntent = Intent(context, PowerConnect_Dialog::class.java)
            // NEW_TASK is required because the receiver's context is not an activity.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(dialogIntent)
        }
    }
}

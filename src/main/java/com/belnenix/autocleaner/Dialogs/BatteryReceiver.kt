/*
 * Shows a charging session in PowerConnect_Dialog by turning each ACTION_BATTERY_CHANGED broadcast
 * into text on the dialog's views. The dialog holds the session state. The first broadcast stores
 * the start level and start time there, and a broadcast at level 100 stores when full charge
 * began. Later broadcasts read those values back to show the charge window, the percent gained and
 * the time spent at full.
 */
package com.belnenix.autocleaner.Dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

/**
 * Holds the dialog it writes into, and every view lookup goes through findViewById on that dialog.
 */
class BatteryReceiver internal constructor(private val dialog: PowerConnect_Dialog) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
            intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            // Only the first broadcast seeds the session. Clearing the flag stops later broadcasts
            // from moving the start point that the charge-time and total-charge texts measure
            // from.
            if (dialog.isFirstReceive){
                dialog.setFirstReceive(false)
                dialog.setStartLevel(level)
                dialog.setStartTime(System.currentTimeMillis())
            }

            // Stays empty for any status value not listed below, so the status view is then
            // cleared.
            var statusString = ""
            when (status) {
                BatteryManager.BATTERY_STATUS_UNKNOWN -> statusString = "unknown"
                // Only charging and full change the text color, so other statuses keep whatever
                // color the view already had.
                BatteryManager.BATTERY_STATUS_CHARGING -> {
                    statusString = "charging"
                    dialog.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(dialog.resources.getColor(R.color.battery_status_charging))
                }
                BatteryManager.BATTERY_STATUS_DISCHARGING -> statusString = "discharging"
                BatteryManager.BATTERY_STATUS_NOT_CHARGING -> statusString = "not charging"
                BatteryManager.BATTERY_STATUS_FULL -> {
                    statusString = "full"
                    dialog.findViewById<TextView>(R.id.tv_status)
                        .setTextColor(dialog.resources.getColor(R.color.battery_status_full))
                }
            }

            // Below 100 the over-charge view shows "--". At exactly 100 it shows the time since
            // fullTime, which is recorded only while isFullReached is true and is then kept for
            // later broadcasts.
            if (level < 100) {
                dialog.findViewById<TextView>(R.id.tv_over_charge).setText("--")
            }else if (level == 100) {
                if (dialog.isFullReached){
                    dialog.setFullReached(false)
                    dialog.setFullTime(System.currentTimeMillis())
                }
                dialog.findViewById<TextView>(R.id.tv_over_charge).setText(SystemUtils.formatDuration(System.currentTimeMillis() - dialog.getFullTime()))

            }
            dialog.findViewById<TextView>(R.id.tv_current_battery).setText(dialog.resources.getString(R.string.current_battery) + " " + level + "%")
            dialog.findViewById<TextView>(R.id.tv_status).setText(statusString)
            dialog.findViewById<TextView>(R.id.tv_charge_time).setText(SystemUtils.formatHourMinute(dialog.getStartTime()) + " - " + SystemUtils.formatHourMinute(System.currentTimeMillis()))
            // Percent gained since the first broadcast: a start level of 40 and a current level of
            // 75 shows "35%".
            dialog.findViewById<TextView>(R.id.tv_total_charge).setText((level - dialog.getStartLevel()).toString() +"%")
        }
    }
}

/*
 * Turns battery-change broadcasts into a whole percentage that is handed to the battery fragment,
 * then asks that fragment's adapter, if present, to redraw. Only the level and scale extras feed
 * the result.
 */
package com.belnenix.autocleaner.home2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BatteryReceiver internal constructor(private val owner: BatteryFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The nullable String equals returns false for a null intent or action, so such broadcasts
        // change nothing.
        if (intent?.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            val status = intent?.getIntExtra("status", 0)
            val health = intent?.getIntExtra("health", 0)
            val present = intent?.getBooleanExtra("present", false)
            val level = intent?.getIntExtra("level", 0)?.toFloat()
            val scale = intent?.getIntExtra("scale", 0)?.toFloat()
            val icon_small = intent?.getIntExtra("icon-small", 0)
            val plugged = intent?.getIntExtra("plugged", 0)
            val voltage = intent?.getIntExtra("voltage", 0)
            val temperature = intent?.getIntExtra("temperature", 0)
            val technology = intent?.getStringExtra("technology")
            // Level over scale times 100, plus 0.5 and truncated, rounds to the nearest percent:
            // level 2, scale 3 gives 66.67 + 0.5 = 67.17, so 67. A missing scale defaults to 0,
            // and float division then gives NaN (toInt 0) or Infinity (toInt Int.MAX_VALUE).
            owner.setPercent((level!! / scale!! * 100 + 0.5).toInt())
            owner.adapter?.notifyDataSetChanged()
        }
    }
}

package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.battery.BatteryScanActivity

/**
 * The clicked view is not used; the fragment is the only target, so one listener serves the
 * battery row.
 */
internal class BatterySaverClickListener(private val owner: BatteryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the battery saver's scan from the battery fragment's host activity.
        owner.startActivity(Intent(owner.activity, BatteryScanActivity::class.java))
    }
}

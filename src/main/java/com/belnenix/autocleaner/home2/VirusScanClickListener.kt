package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.antvirius.ViriusActivity

/**
 * Set on the mVirius view by BatteryFragment; the clicked view itself is not used.
 */
internal class VirusScanClickListener(private val owner: BatteryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the virus scan from the battery fragment's host activity.
        owner.startActivity(Intent(owner.activity, ViriusActivity::class.java))
    }
}

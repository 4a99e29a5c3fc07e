/*
 * Click handler that opens the item settings screen titled with the device-status string; the
 * fragment must be attached when clicked.
 */
package com.belnenix.autocleaner.home2

import android.view.View
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.thirdpage.ItemSettingActivity

class DeviceStatusClickListener(private val fragment: HomeFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val title = fragment.getString(R.string.item_my_device_status)
        ItemSettingActivity.start(title, fragment.context!!)
    }
}

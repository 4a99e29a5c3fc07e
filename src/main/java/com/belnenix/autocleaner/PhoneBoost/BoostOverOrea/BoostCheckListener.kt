package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import android.widget.CompoundButton
import com.belnenix.autocleaner.R
import kotlinx.android.synthetic.main.activity_op_photo_boost.*

class BoostCheckListener(private val holder: PhotoBoostOPActivity.AppAdapter.AppViewHolder) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
            buttonView: CompoundButton,
            isChecked: Boolean
    ) {
        // Each toggle moves the shared count by one and rewrites the boost button with
        // R.string.boost_app, so the label always shows the current count. A bind that only shows
        // the package's own state changes nothing.
        val packageName = holder.activity.appPackages[holder.adapterPosition - 1]
        if (isChecked) {
            if (!holder.activity.uncheckedPackages.remove(packageName)) return
            ++holder.activity.boostCount
            holder.activity.btn_boost_apps.text = String.format(holder.activity.resources.getString(R.string.boost_app), holder.activity.boostCount)
        } else {
            if (!holder.activity.uncheckedPackages.add(packageName)) return
            --holder.activity.boostCount
            holder.activity.btn_boost_apps.text = String.format(holder.activity.resources.getString(R.string.boost_app), holder.activity.boostCount)
        }
    }
}

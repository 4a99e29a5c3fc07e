/*
 * Copies a row's checkbox state into the activity's data entry and saves that entry through
 * notificationEnableDao.
 */
package com.belnenix.autocleaner.NotificationClean

import android.widget.CompoundButton

class ItemCheckedChangeListener(private val holder: NotificationSettingActivity.AppListAdapter.AppViewHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Programmatic checks, as when rows bind, aren't pressed, so they write nothing back.
        if (compoundButton!!.isPressed) {
            holder.adapter.activity.data[holder.adapterPosition].enable = isChecked
            holder.adapter.activity.notificationEnableDao.update(holder.adapter.activity.data[holder.adapterPosition])
        }
    }
}

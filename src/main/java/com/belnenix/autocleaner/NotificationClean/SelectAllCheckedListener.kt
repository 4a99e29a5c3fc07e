/*
 * When the user toggles select-all, it sets every entry's enable flag, refreshes the list and
 * status text, then saves all entries on a new thread.
 */
package com.belnenix.autocleaner.NotificationClean

import android.widget.CompoundButton
import android.widget.TextView
import com.belnenix.autocleaner.R

class SelectAllCheckedListener(val activity: NotificationSettingActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // Only user presses act here, so setting the switch in code leaves the data as it is.
        if (compoundButton!!.isPressed) {
            for (element in activity.data) {
                element.enable = isChecked
            }
            activity.adapter.notifyDataSetChanged()
            if (isChecked) {
                activity.findViewById<TextView>(R.id.mState).text = activity.getString(R.string.pan_all)
            } else {
                activity.findViewById<TextView>(R.id.mState).text = activity.getString(R.string.dont_pan_all)
            }
            // The runnable sets each flag again before its dao update.
            Thread(UpdateAllItemsRunnable(this, isChecked)).start()
        }
    }
}

package com.belnenix.autocleaner.thirdpage

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Stores a reminder row's switch under that row's own key (the key of the row's current position;
 * binding a row writes back the value it just read under the same key).
 */
internal class ReminderToggleListener(private val holder: NotificationSettingActivity.SettingAdapter.SettingHolder) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The position is read at click time, not bind time, so a recycled holder writes the key
        // of the row it shows now.
        val position = holder.bindingAdapterPosition
        val adapter = holder.bindingAdapter as NotificationSettingActivity.SettingAdapter?
        if (position != RecyclerView.NO_POSITION && adapter != null) {
            val activity = holder.itemView.context as NotificationSettingActivity
            activity.prefs2.putBoolean(adapter.keys[position], isChecked)
        }
    }
}

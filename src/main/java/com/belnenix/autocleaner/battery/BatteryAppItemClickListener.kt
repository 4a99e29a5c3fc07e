package com.belnenix.autocleaner.battery

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belnenix.autocleaner.R

/**
 * Click listener for app items in the RecyclerView.
 * When an app item is clicked, it toggles the selection state of the app, updates
 * the selected count, and changes the UI appropriately.
 */
internal class BatteryAppItemClickListener(
    private val holder: BatteryResultActivity.AppAdapter.AppViewHolder
) : View.OnClickListener {

    /**
     * Called when an app item is clicked.
     * Toggles the selection state of the clicked app and updates the selected count.
     *
     * @param view The clicked view (app item).
     */
    override fun onClick(view: View) {
        // Toggling of the app selection state
        holder.activity.itemSelected = holder.activity.stateList[holder.adapterPosition]
        // Flip the stored flag for this position. The new value decides whether the count goes up
        // or down.
        holder.activity.itemSelected = !holder.activity.itemSelected

        // Updating the selected count based on the toggled state
        if (holder.activity.itemSelected) {
            // The count goes up when the item becomes selected and down when it is cleared, so it
            // stays equal to the number of true flags.
            holder.activity.selectedCount += 1
        } else {
            holder.activity.selectedCount -= 1
        }

        // Updating the app selection state and UI
        holder.activity.stateList[holder.adapterPosition] = holder.activity.itemSelected
        // Updates only the view that was tapped. The stored flag is what the adapter reads when it
        // binds again.
        holder.selectView.isSelected = holder.activity.itemSelected

        // Updating the selected count text in the UI
        holder.activity.findViewById<TextView>(R.id.tv_select_count).text = "${holder.activity.selectedCount}"
        // Keeps the button label in step with the same count shown in the counter text.
        holder.activity.findViewById<Button>(R.id.btn_battery_apps).text = String.format(
            holder.activity.getString(R.string.select_battery),
            holder.activity.selectedCount
        )
    }
}

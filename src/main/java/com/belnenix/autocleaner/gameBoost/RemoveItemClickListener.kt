/*
 * Toggles the tapped package in the activity's selected list and flips the row's tick to match. It
 * then marks tv_remove as selected whenever at least one package is ticked.
 */
package com.belnenix.autocleaner.gameBoost

import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

class RemoveItemClickListener internal constructor(
  private val holder: RemoveGameActivity.RemoveGameAdapter.ItemViewHolder,
  private val activity: RemoveGameActivity) :
  View.OnClickListener {
  override fun onClick(view: View) {
    if (activity.selected.contains(activity.packNames.get(holder.adapterPosition))) {
      holder.selectIcon.isSelected = false
      activity.selected.remove(activity.packNames.get(holder.adapterPosition))
    } else {
      holder.selectIcon.isSelected = true
      activity.selected.add(activity.packNames.get(holder.adapterPosition))
    }

    // For example, ticking one package and then unticking it leaves size 0, so tv_remove returns
    // to unselected.
    if (activity.selected.size != 0) {
      activity.findViewById<TextView>(R.id.tv_remove).isSelected = true
    } else {
      activity.findViewById<TextView>(R.id.tv_remove).isSelected = false
    }

  }

}

/*
 * Moves the tapped app from the activity's list into selectedPackages, removes its row from the
 * adapter at the same position, and marks the activity as modified.
 */
package com.belnenix.autocleaner.gameBoost

import android.view.View

class AddGameClickListener internal constructor(private val holder: AddGameActivity.AppAdapter.AppViewHolder, private val adapter: AddGameActivity.AppAdapter, private val activity: AddGameActivity) : View.OnClickListener {

  override fun onClick(view: View) {
    activity.selectedPackages.add(activity.list[holder.adapterPosition])
    activity.list.remove(activity.list[holder.adapterPosition])
    adapter.notifyItemRemoved(holder.adapterPosition)
    activity.setModified(true)
  }

}

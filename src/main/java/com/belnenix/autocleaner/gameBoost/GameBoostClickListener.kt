package com.belnenix.autocleaner.gameBoost

import android.view.View

class GameBoostClickListener internal constructor(
  private val holder: GameBoostActivity.GameViewHolder,
  private val activity: GameBoostActivity) :
  View.OnClickListener {
  override fun onClick(view: View) {
    // Launches the boost animation for the game at this holder's current position in addNameList.
    GameBoostAminatorActivity.start(activity, activity.addNameList[holder.adapterPosition])
  }

}

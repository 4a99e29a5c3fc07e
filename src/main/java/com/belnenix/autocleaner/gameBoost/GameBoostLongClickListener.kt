/*
 * A long press on a game row opens RemoveGameActivity with the whole addNameList, and returning
 * true consumes the event.
 */
package com.belnenix.autocleaner.gameBoost

import android.view.View

class GameBoostLongClickListener internal constructor(
  private val holder: GameBoostActivity.GameViewHolder,
  private val activity: GameBoostActivity) :
  View.OnLongClickListener {
  override fun onLongClick(view: View): Boolean {

    RemoveGameActivity.start(activity, activity.addNameList)

    return true
  }

}

/*
 * On each tap, this logs the click and opens AddGameActivity with the activity's current
 * addNameList.
 */
package com.belnenix.autocleaner.gameBoost

import android.util.Log
import android.view.View

class GameBoostAddClickListener internal constructor(private val activity: GameBoostActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    Log.d("sdfasefase", "click")
    AddGameActivity.start(activity, activity.addNameList)
  }

}

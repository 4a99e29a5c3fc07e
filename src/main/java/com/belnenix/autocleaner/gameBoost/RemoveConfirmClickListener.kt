/*
 * Returns the selected package names under the "remove" extra with result code 5, then finishes.
 * With nothing selected, the tap is ignored.
 */
package com.belnenix.autocleaner.gameBoost

import android.content.Intent
import android.view.View

class RemoveConfirmClickListener internal constructor(private val activity: RemoveGameActivity) :
  View.OnClickListener {
  override fun onClick(view: View) {

    if (activity.selected.size != 0) {
      val intent = Intent()
      intent.putStringArrayListExtra("remove", activity.selected)
      activity.setResult(5, intent)
      activity.finish()

    }
  }

}

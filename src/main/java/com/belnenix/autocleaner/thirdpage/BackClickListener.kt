package com.belnenix.autocleaner.thirdpage

import android.view.View

/**
 * Goes through onBackPressed, so any back handling in the activity also covers this button.
 */
class BackClickListener(private val activity: ItemSettingActivity) : View.OnClickListener {
    /**
     * Handles back exactly like the system back action.
     */
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}

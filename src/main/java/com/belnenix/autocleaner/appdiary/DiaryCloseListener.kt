/*
 * Click handler that finishes the DiaryActivity it was constructed with.
 */
package com.belnenix.autocleaner.appdiary

import android.view.View

class DiaryCloseListener(private val activity: DiaryActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}

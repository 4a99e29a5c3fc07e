/*
 * Closes the notification-enable screen when the view it is attached to is tapped.
 */
package com.belnenix.autocleaner.NotificationClean

import android.view.View

internal class CloseClickListener(private val activity: NotificationEnableActivity) : View.OnClickListener {
  override fun onClick(view: View) {
    activity.finish()
  }

}

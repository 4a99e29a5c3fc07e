/*
 * Copies animator1's measured size and offsets into the activity, where the update listeners read
 * iconHeight.
 */
package com.belnenix.autocleaner.NotificationClean

import android.widget.ImageView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

internal class AnimatorLayoutRunnable(private val activity: NotificationEnableActivity) : Runnable {
    override fun run() {
        // Before a layout pass this is 0, and then the listeners' translations would leave out the
        // icon's size.
        activity.iconHeight = activity.findViewById<ImageView>(R.id.animator1).height
        activity.iconWidth = activity.findViewById<ImageView>(R.id.animator1).width
        activity.iconLeft = SystemUtils.getViewLeftOffset(activity.findViewById<ImageView>(R.id.animator1))
        activity.iconTop = SystemUtils.getViewTopOffset(activity.findViewById<ImageView>(R.id.animator1))
    }
}

package com.belnenix.autocleaner.NotificationClean

import android.widget.ImageView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

/**
 * Caches animator1's size and position on the activity so the per-frame update listeners can read
 * them.
 */
internal class AnimatorLayoutRunnable(private val activity: NotificationEnableActivity) : Runnable {
    override fun run() {
        // offsetX receives animator1's height and offsetY its width, not x/y coordinates.
        val mActionBarHeight = activity.findViewById<ImageView>(R.id.animator1).height
        activity.offsetX = mActionBarHeight
        activity.offsetY = activity.findViewById<ImageView>(R.id.animator1).width
        activity.offsetZ = SystemUtils.getViewLeftOffset(activity.findViewById<ImageView>(R.id.animator1))
        activity.index = SystemUtils.getViewTopOffset(activity.findViewById<ImageView>(R.id.animator1))
    }
}

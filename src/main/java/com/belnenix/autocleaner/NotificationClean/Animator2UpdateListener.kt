/*
 * Each frame fades and scales animator2 to the animated value, then moves animator3 to follow
 * animator2's scaled height. It reads iconHeight from the activity, so that field must already be
 * measured.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.ValueAnimator
import android.widget.ImageView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

internal class Animator2UpdateListener(private val activity: NotificationEnableActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.animator2).alpha = value
        activity.findViewById<ImageView>(R.id.animator2).scaleX = value
        activity.findViewById<ImageView>(R.id.animator2).scaleY = value
        // This is animator2's scaled height less 7dp. With iconHeight 100 px and value 0.5, total
        // is 50 px - 7dp.
        val total = activity.findViewById<ImageView>(R.id.animator2).scaleY * activity.iconHeight - SystemUtils.dpToPx(activity, 7f)
        // This comes to scaleY*iconHeight - 2*iconHeight - 7dp. With iconHeight 100 px at value 1,
        // that is -100 px - 7dp.
        activity.findViewById<ImageView>(R.id.animator3).translationY = -activity.iconHeight + total - activity.iconHeight
    }
}

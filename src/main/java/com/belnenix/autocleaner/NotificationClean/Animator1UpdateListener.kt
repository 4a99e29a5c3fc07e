package com.belnenix.autocleaner.NotificationClean

import android.animation.ValueAnimator
import android.widget.ImageView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

/**
 * Fades and scales animator1 in, and keeps animator2 and animator3 sitting just above its top edge
 * as it grows.
 */
internal class Animator1UpdateListener(private val activity: NotificationEnableActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.animator1).alpha = value
        activity.findViewById<ImageView>(R.id.animator1).scaleX = value
        activity.findViewById<ImageView>(R.id.animator1).scaleY = value
        // Needs iconHeight to already hold animator1's height. With iconHeight 100 px and value 0.5,
        // total is 50.
        val total = activity.findViewById<ImageView>(R.id.animator1).scaleY * activity.iconHeight
        // With iconHeight 100 px, this gives -100 + 50 - 7dp at value 0.5, and -7dp at value 1.
        activity.findViewById<ImageView>(R.id.animator2).translationY = -activity.iconHeight + total - SystemUtils.dpToPx(activity, 7f)
        activity.findViewById<ImageView>(R.id.animator3).translationY = -activity.iconHeight + total - SystemUtils.dpToPx(activity, 7f)
    }
}

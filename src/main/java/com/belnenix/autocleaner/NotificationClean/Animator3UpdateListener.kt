/*
 * Each frame sets animator3's alpha and both scales to the same animated value, so the icon fades
 * in and grows at once.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.ValueAnimator
import android.widget.ImageView
import com.belnenix.autocleaner.R

internal class Animator3UpdateListener(private val activity: NotificationEnableActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs a float animator, and an int animator would throw ClassCastException.
        val value = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.animator3).alpha = value
        activity.findViewById<ImageView>(R.id.animator3).scaleX = value
        activity.findViewById<ImageView>(R.id.animator3).scaleY = value
    }
}

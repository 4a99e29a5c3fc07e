/*
 * When the first square's animation ends, it shows square1, sets the notification label and a
 * count of 1, then calls showSquare(0) and animateIcon2, so the next step starts only after this
 * one finishes.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnenix.autocleaner.R

class Square1AnimEndListener(private val activity: NotificationEnableActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<ImageView>(R.id.square1).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.mNotification).text = activity.getString(R.string.mNotification)
        activity.findViewById<TextView>(R.id.mCount).text = "1"
        activity.showSquare(0)
        activity.animateIcon2()
    }
}

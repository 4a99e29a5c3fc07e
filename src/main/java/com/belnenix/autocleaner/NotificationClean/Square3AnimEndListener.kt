/*
 * When its animation ends, it shows square3 and sets the count to 3. It calls showSquare(2) and
 * then animateNotifyOut instead of another icon animation.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnenix.autocleaner.R

class Square3AnimEndListener(private val activity: NotificationEnableActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<ImageView>(R.id.square3).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.mCount).text = "3"
        activity.showSquare(2)
        activity.animateNotifyOut()
    }
}

/*
 * When its animation ends, it shows square2 and sets the count to 2. It then calls showSquare(1)
 * and animateIcon3, which starts the next step only after this one.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnenix.autocleaner.R

class Square2AnimEndListener(private val activity: NotificationEnableActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<ImageView>(R.id.square2).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.mCount).text = "2"
        activity.showSquare(1)
        activity.animateIcon3()
    }
}

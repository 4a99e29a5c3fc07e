/*
 * Listener for the notify panel slide-in. When the animation starts it sets mTitle to GONE, and
 * when it ends it calls animateIcon1, which continues the intro chain.
 */
package com.belnenix.autocleaner.NotificationClean

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.belnenix.autocleaner.R

class TitleHideListener(private val activity: NotificationEnableActivity) : Animation.AnimationListener {
  override fun onAnimationStart(animation: Animation) {
    activity.findViewById<TextView>(R.id.mTitle).visibility = View.GONE
  }

  override fun onAnimationRepeat(animation: Animation) {
  }

  override fun onAnimationEnd(animation: Animation) {
    activity.animateIcon1()
  }
}

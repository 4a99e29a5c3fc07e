/*
 * When the property animator it listens to finishes, it starts the activity's notification panel
 * slide-in, so one animation leads on to the next.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener(private val activity: NotificationEnableActivity) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    activity.animateNotifyIn()
  }

}

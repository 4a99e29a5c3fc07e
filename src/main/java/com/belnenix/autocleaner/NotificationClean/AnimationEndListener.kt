/*
 * Tells NotificationEnableActivity that a view animation has finished by setting its
 * animation-ended flag to true; start and repeat callbacks do nothing.
 */
package com.belnenix.autocleaner.NotificationClean

import android.view.animation.Animation

class AnimationEndListener(private val activity: NotificationEnableActivity) : Animation.AnimationListener {
  override fun onAnimationRepeat(animation: Animation) {}
  override fun onAnimationStart(animation: Animation) {}
  override fun onAnimationEnd(animation: Animation) {
    activity.setAnimationEnded(true)
  }

}

package com.belnenix.autocleaner.battery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Listener for handling the end of battery icon flying animations.
 * This class is used to manage the transition of the icon from one position to another
 * and to trigger the next set of actions after an animation ends.
 */
internal class BatteryFlyAnimListener(private val activity: BatteryHandlerActivity) : AnimatorListenerAdapter() {

    /**
     * Called when the animation ends.
     * Updates the state and triggers the next animation if more animations are pending.
     *
     * @param animation The current animation that has ended.
     */
    override fun onAnimationEnd(animation: Animator) {
        // After a stop, an animation that ends late does not restart the loop.
        if (!activity.stopped) {
            // Reset the position and visibility of the battery icon
            activity.iconImage.visibility = View.INVISIBLE
            // Puts the icon back at the start position, stored in iconLeft and iconTop, that
            // IconUpdateRunnable recorded.
            activity.iconImage.x = activity.iconLeft.toFloat()
            activity.iconImage.y = activity.iconTop.toFloat()

            activity.currentIndex = activity.currentIndex + 1
            activity.nowCountView.text = "${activity.currentIndex}"

            // If there are more icons to animate, continue the process
            if (activity.currentIndex < activity.packageList.size) {
                activity.playIconAnimation()
            } else if (!activity.finished) {
                activity.stopAndFinish()
            }
        }
    }
}

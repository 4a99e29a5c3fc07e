package com.belnenix.autocleaner.battery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnenix.autocleaner.R

/**
 * Listener for handling the completion of battery icon animations.
 * This class is used to trigger actions when an animation finishes, such as starting
 * the next animation or finishing the activity.
 */
internal class BatteryIconAnimListener(private val activity: BatteryHandlerActivity) : AnimatorListenerAdapter() {

    /**
     * Called when an animation ends. This method is overridden to trigger actions
     * such as updating the current index and starting the next animation.
     *
     * @param animation The animation that has ended.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Move to the next package before checking whether any packages are left.
        activity.currentIndex = activity.currentIndex + 1
        activity.findViewById<TextView>(R.id.tv_select_count).text = "${activity.currentIndex}"

        // Reset the icon position
        activity.findViewById<ImageView>(R.id.img_icon).visibility = View.INVISIBLE
        // Puts the icon back at the left and top offsets that IconUpdateRunnable recorded, stored
        // in iconLeft and iconTop.
        activity.findViewById<ImageView>(R.id.img_icon).x = activity.iconLeft.toFloat()
        activity.findViewById<ImageView>(R.id.img_icon).y = activity.iconTop.toFloat()

        // Continue with the next animation or finish the activity
        if (activity.currentIndex < activity.packageList.size) {
            activity.playIconFadeAnimation() // Start the next animation
        } else if (!activity.finished) {
            activity.stopAndFinish() // Finish the activity if all animations are done
        }
    }
}

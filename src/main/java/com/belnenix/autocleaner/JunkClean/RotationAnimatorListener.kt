/*
 * Acts only when the loading rotation ends: it shows the total junk layout, hides the rotating
 * loader and turns the junk layout about its vertical axis into view. The other three callbacks do
 * nothing.
 */
package com.belnenix.autocleaner.JunkClean

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.belnenix.autocleaner.R

class RotationAnimatorListener(private val activity: JunkCleanActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val junkLayout = activity.findViewById<LinearLayout>(R.id.total_junk)
        junkLayout.visibility = View.VISIBLE
        val loading = activity.findViewById<RelativeLayout>(R.id.rotation_rl)
        loading.visibility = View.INVISIBLE
        // Going from -270 to -360 degrees is a 90 degree turn that starts edge-on, so the layout
        // appears to swing into view over one second.
        val anim = ObjectAnimator
                .ofFloat(
                        activity.findViewById<LinearLayout>(R.id.total_junk),
                        "rotationY",
                        -270F,
                        -360F
                )
                .setDuration(1000)
        anim.start()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}

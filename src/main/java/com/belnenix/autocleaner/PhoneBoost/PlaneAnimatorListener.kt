package com.belnenix.autocleaner.PhoneBoost

import android.animation.Animator
import com.belnenix.autocleaner.complete.CompleteLastActivity

/**
 * At the end of the rocket animation, opens the result screen with the count and type this
 * screen was started with, and closes the animation.
 */
internal class PlaneAnimatorListener(private val activity: Anim_Clean_PlaneActivity) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        CompleteLastActivity.start(activity, activity.count, activity.type)
        activity.finish()
    }

    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}

/*
 * Drives the per-app boost sequence on BoostWindowActivity. Each animation start removes the head
 * pending package through RemoveItemTask, and each end either opens the complete screen and
 * finishes, or moves on to the next app.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.animation.Animator

internal class BoostAnimatorListener(val activity: BoostWindowActivity, val packageName: String) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        if (BoostWindowActivity.isFinished(activity)) {
            BoostWindowActivity.openCompleteScreenOf(activity)
            activity.finish()
        } else {
            BoostWindowActivity.showNextAppOf(activity)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        activity.runOnUiThread(RemoveItemTask(this))
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}

package com.belnenix.autocleaner.view

import android.animation.Animator

/**
 * Tells the view's listener when the scan starts and ends, and starts the background colour
 * change with the scan when the view animates its colour.
 */
internal class ScanAnimatorListener(private val view: ScanView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.animatorListen?.onAnimationStart()
        // The colour animation starts with the scan and keeps its own timing; the scan's end does
        // not stop it.
        if (view.needAnimColor) view.colorAnim.start()
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animatorListen?.end()
    }

    /**
     * A cancel is followed by onAnimationEnd, so the listener's end still fires.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

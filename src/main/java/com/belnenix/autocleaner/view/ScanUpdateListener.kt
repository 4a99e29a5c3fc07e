/*
 * Feeds each animated Int into a ScanView's dy and schedules a redraw with postInvalidate, which
 * may be called from any thread.
 */
package com.belnenix.autocleaner.view

import android.animation.ValueAnimator

internal class ScanUpdateListener(private val view: ScanView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.dy = animation.animatedValue as Int
        view.postInvalidate()
    }

}

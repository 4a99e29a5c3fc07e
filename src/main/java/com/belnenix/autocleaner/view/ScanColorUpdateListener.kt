package com.belnenix.autocleaner.view

import android.animation.ValueAnimator

/**
 * Feeds each animated colour into the colour the view paints behind its icons.
 */
internal class ScanColorUpdateListener(private val view: ScanView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The colour animator must give Int values, or this cast throws.
        view.currentColorValue = animation.animatedValue as Int
        // postInvalidate may be called from any thread; the redraw runs on the UI thread.
        view.postInvalidate()
    }
}

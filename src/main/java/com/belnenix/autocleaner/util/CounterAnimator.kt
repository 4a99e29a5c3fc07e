/*
 * Counts a TextView up from 0 to a target over a given duration, with ease-in-out timing, then
 * notifies a listener. The evaluator does all the drawing. On each frame it writes target ×
 * fraction into the view and hands back the start value, because the animated number itself is
 * never used.
 */
package com.belnenix.autocleaner.util

import android.widget.TextView

object CounterAnimator {
    interface AnimationEndListener {
        fun end()
    }

    fun startCountAnimation(
        textView: TextView,
        target: Double,
        format: String,
        endListener: AnimationEndListener,
        time: Long
    ) {
        val animator = android.animation.ValueAnimator.ofObject(
            TextCountEvaluator(textView, target, format),
            0.0,
            target
        )
        animator.duration = time
        animator.interpolator = android.view.animation.AccelerateDecelerateInterpolator()
        animator.start()
        // The end listener is attached just after start on the same thread.
        animator.addListener(
            object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    endListener.end()
                }
            }
        )
    }

    class TextCountEvaluator(
        private var textView: TextView,
        private var target: Double,
        private var format: String
    ) : android.animation.TypeEvaluator<Double> {

        override fun evaluate(fraction: Float, startValue: Double, endValue: Double): Double {
            val decimalFormat = java.text.DecimalFormat("#0")
            if (format != "") {
                // The format receives the truncated count and a literal "%" as its two arguments;
                // for example, target 80 at fraction 0.5 passes 40.
                textView.text = String.format(format, (target * fraction).toInt(), "%")
            } else {
                // "#0" prints a whole number without grouping; DecimalFormat's default half-even
                // rounding turns 37.5 into 38.
                textView.text = decimalFormat.format(target * fraction)
            }
            return startValue
        }
    }
}

/*
 * Runs one animation step on the main thread. It sets animating first, and the final step of
 * animateStars clears it again.
 */
package com.belnenix.autocleaner.thirdpage

internal class UiRunnable(private val animTimerTask: AnimTimerTask) : Runnable {

    override fun run() {
        animTimerTask.mRateDialogFragment.animating = true
        animTimerTask.mRateDialogFragment.animateStars()
    }
}

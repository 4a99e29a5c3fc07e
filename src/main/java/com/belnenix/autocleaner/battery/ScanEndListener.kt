package com.belnenix.autocleaner.battery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent

/**
 * Opens the result screen without a count, so BatteryResultActivity uses its random default.
 */
class ScanEndListener(val activity: BatteryScanActivity) : AnimatorListenerAdapter() {

    /**
     * This method is called when the animation ends.
     * It starts the [BatteryResultActivity] to show the results after scanning.
     */
    override fun onAnimationEnd(animation: Animator) {
        // The result screen is started after the scan, and the scan activity stays on the back
        // stack.
        super.onAnimationEnd(animation)
        // Start the BatteryResultActivity after the scan animation ends
        activity.startActivity(Intent(activity, BatteryResultActivity::class.java))
    }
}

/*
 * Timer task that moves each tick of the rating dialog's star animation onto the main thread.
 */
package com.belnenix.autocleaner.thirdpage

import java.util.TimerTask

class AnimTimerTask internal constructor(internal val mRateDialogFragment: RateDialogFragment) : TimerTask() {

    override fun run() {
        // The activity is null once the fragment is detached, and then the tick is skipped.
        val activity = mRateDialogFragment.activity
        activity?.runOnUiThread(UiRunnable(this))
    }
}

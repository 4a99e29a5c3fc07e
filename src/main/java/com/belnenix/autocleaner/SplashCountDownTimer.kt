/*
 * Counts down on the splash screen, showing the seconds left rounded up, and hides the label when
 * finished.
 */
package com.belnenix.autocleaner

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class SplashCountDownTimer(private val activity: SplashActivity, millisInFuture: Long, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Example: 2300 ms gives 2 + 1 = 3, so the label reads 3.
        val time = (millisUntilFinished / 1000).toInt() + 1
        activity.findViewById<TextView>(R.id.countdown_tv)!!.text = "" + time
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.countdown_tv).visibility = View.GONE
    }
}

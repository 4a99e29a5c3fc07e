/*
 * Acts on the splash native ad's result. A load or a failure is ignored once the activity is
 * finishing; otherwise it records readiness and clears activity.handler. If
 * SystemUtils.getBaseKeyFlag is true, a loaded ad then starts the countdown and a failed one goes
 * to the main screen.
 */
package com.belnenix.autocleaner

import app.ads.NativeAdCallback
import com.belnenix.autocleaner.util.SystemUtils

class SplashAdCallback(private val activity: SplashActivity) : NativeAdCallback {
    override fun onNativeAdLoaded() {
        if (activity.isFinishing) return
        activity.setAdReady(true)
        // Clears every pending message and callback, so nothing queued earlier runs after the ad
        // result.
        activity.handler.removeCallbacksAndMessages(null)
        if (SystemUtils.getBaseKeyFlag(activity)) activity.startCountdown()
    }

    override fun onNativeAdFailed() {
        if (activity.isFinishing) return
        activity.setAdReady(false)
        activity.handler.removeCallbacksAndMessages(null)
        if (SystemUtils.getBaseKeyFlag(activity)) SplashActivity.goToMainBridge(activity)
    }

    override fun onAdClosed() {
        SplashActivity.goToMainBridge(activity)
    }

    override fun onAdClicked() {
        // A click only stops the countdown; closing the ad still leads to the main screen.
        activity.countDownTimer!!.cancel()
    }
}

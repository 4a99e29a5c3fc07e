/*
 * Shows the ad row's container once its native ad has loaded. Click, failure and close callbacks
 * do nothing, so a failed ad leaves the container as it was.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import android.view.View
import app.ads.NativeAdCallback

class AdShowListener(private val holder: PhotoBoostOPActivity.AppAdapter.AdViewHolder) : NativeAdCallback {

    override fun onAdClicked() {}

    override fun onNativeAdFailed() {}

    override fun onNativeAdLoaded() {
        holder.adContainer.visibility = View.VISIBLE
    }

    override fun onAdClosed() {

    }
}

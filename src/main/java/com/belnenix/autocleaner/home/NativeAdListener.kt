/*
 * Receives native ad results for one header holder: a load makes its ad card visible and logs,
 * while close, click and failure do nothing.
 */
package com.belnenix.autocleaner.home

import android.util.Log
import android.view.View
import app.ads.NativeAdCallback

class NativeAdListener(
    private val holder: FunctionAdapter.AdViewHolder
) : NativeAdCallback {

    override fun onAdClosed() {}

    override fun onAdClicked() {}

    override fun onNativeAdLoaded() {
        // 广告加载成功
        holder.adCard.visibility = View.VISIBLE
        Log.d("ADTest", "success")
    }

    override fun onNativeAdFailed() {
    }

}

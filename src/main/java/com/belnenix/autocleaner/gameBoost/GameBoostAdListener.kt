/*
 * Makes the mAdContainer card visible once the native ad loads. The closed, clicked and failed
 * callbacks do nothing, so the card otherwise keeps the visibility its layout gives it.
 */
package com.belnenix.autocleaner.gameBoost

import android.view.View
import androidx.cardview.widget.CardView
import app.ads.NativeAdCallback
import com.belnenix.autocleaner.R

class GameBoostAdListener internal constructor(private val activity: GameBoostActivity) : NativeAdCallback {
  override fun onNativeAdLoaded() {
    val layout = activity.findViewById<CardView>(R.id.mAdContainer)
    layout.visibility = View.VISIBLE
  }

  override fun onAdClosed() {

  }

  override fun onAdClicked() {
  }

  override fun onNativeAdFailed() {
  }

}

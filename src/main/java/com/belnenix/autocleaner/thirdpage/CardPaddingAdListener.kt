/*
 * Turns on compat padding for a card holder's item view once a native ad loads, when that view is
 * a CardView; other ad events do nothing.
 */
package com.belnenix.autocleaner.thirdpage

import androidx.cardview.widget.CardView
import app.ads.NativeAdCallback

class CardPaddingAdListener(private val holder: CardAdapter.CardHolder) : NativeAdCallback {
    override fun onNativeAdLoaded() {
        if (holder.itemView is CardView) {
            (holder.itemView as CardView).useCompatPadding = true
        }
    }

    override fun onNativeAdFailed() {
    }

    override fun onAdClosed() {
    }

    override fun onAdClicked() {
    }
}

/*
 * Implements every native ad callback as an empty body, so all ad loading and interaction events
 * are ignored.
 */
package com.belnenix.autocleaner.home2

import app.ads.NativeAdCallback

class NoOpAdListener : NativeAdCallback {
    override fun onNativeAdLoaded() {
    }

    override fun onNativeAdFailed() {
    }

    override fun onAdClosed() {
    }

    override fun onAdClicked() {
    }
}

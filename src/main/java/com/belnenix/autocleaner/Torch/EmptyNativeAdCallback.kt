/*
 * A do-nothing listener for ad loaders that require a callback, such as the torch screen's bottom
 * banner.
 */
package com.belnenix.autocleaner.Torch

import app.ads.NativeAdCallback

/**
 * Ad callback that ignores every event.
 */
class EmptyNativeAdCallback internal constructor() : NativeAdCallback {
    override fun onNativeAdLoaded() {}

    override fun onNativeAdFailed() {}

    override fun onAdClosed() {}

    override fun onAdClicked() {}
}

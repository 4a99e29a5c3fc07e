package app.ads

import com.google.android.gms.ads.AdListener

/**
 * Forwards load failures, clicks and the close callback to the optional callback.
 */
class NativeAdListener(private val listener: NativeAdCallback?) : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        listener?.onNativeAdFailed()
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
    }

    /**
     * Left empty on purpose.
     */
    override fun onAdLoaded() {}
}

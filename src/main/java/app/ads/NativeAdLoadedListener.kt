/*
 * Puts a loaded native ad on screen: inflates the given layout, has NativeAdLoader bind the
 * assets, then swaps the view into the container and reports the outcome to the callback.
 */
package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

internal class NativeAdLoadedListener(
    private val owner: NativeAdLoader,
    private val context: Context,
    private val layoutId: Int,
    private val container: ViewGroup,
    private val listener: NativeAdCallback?
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        // Drops the ad with no callback while the loader still reports more ads loading;
        // owner.adLoader must already be set.
        if (owner.adLoader!!.isLoading) return

        try {
            owner.adView = LayoutInflater.from(context)
                    .inflate(layoutId, null) as UnifiedNativeAdView

            owner.bindAdView(owner.adView!!, ad)

            // Cleared only after binding succeeds, so a failed inflate, cast or bind keeps the old
            // content and reports onNativeAdFailed.
            container.removeAllViews()
            container.addView(owner.adView)

            listener?.onNativeAdLoaded()
        } catch (e: Exception) {
            listener?.onNativeAdFailed()
        }
    }

}

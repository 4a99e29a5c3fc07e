/*
 * Works like NativeAdLoadedListener, but always inflates the ad_native_banner layout and binds
 * through NativeBannerLoader.
 */
package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.belnenix.autocleaner.R

internal class NativeBannerAdLoadedListener(
    private val owner: NativeBannerLoader,
    private val context: Context,
    private val container: ViewGroup,
    private val listener: NativeAdCallback?
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        // Ignores the ad while more are loading; owner.adLoader must be set, which loadAd does
        // before requesting.
        if (owner.adLoader!!.isLoading) return

        try {
            owner.adView = LayoutInflater.from(context)
                    .inflate(R.layout.ad_native_banner, null) as UnifiedNativeAdView

            owner.bindAdView(owner.adView!!, ad)

            container.removeAllViews()
            container.addView(owner.adView)

            listener?.onNativeAdLoaded()
        } catch (e: Exception) {
            // The loader's AdListener is NoOpAdListener, so this is the only path to
            // onNativeAdFailed; SDK load errors never reach the callback.
            listener?.onNativeAdFailed()
        }
    }

}

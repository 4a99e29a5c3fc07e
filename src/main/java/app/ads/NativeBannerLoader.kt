/*
 * Loads a native banner ad into a container. loadAd builds an AdLoader whose loaded ads go to
 * NativeBannerAdLoadedListener, stores it in adLoader and requests; the listener inflates
 * ad_native_banner, stores it in adView and calls bindAdView. SDK events go to NoOpAdListener, so
 * clicks, closes and load failures are not forwarded to the callback.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.belnenix.autocleaner.R

class NativeBannerLoader {

    private val tag = "AdmobNativeBanner"

    internal var adLoader: AdLoader? = null
    internal var adView: UnifiedNativeAdView? = null

    fun loadAd(context: Context, id: String, container: ViewGroup, listener: NativeAdCallback?) {
        val builder = AdLoader.Builder(context, id)
                .forUnifiedNativeAd(NativeBannerAdLoadedListener(this, context, container, listener))
                .withAdListener(NoOpAdListener())

        val adOptions = NativeAdOptions.Builder()
                .build()

        builder.withNativeAdOptions(adOptions)
        // Assigned before the request because the loaded listener reads it.
        adLoader = builder.build()
        adLoader!!.loadAd(AdRequest.Builder().build())
    }

    /**
     * Binds headline, body, optional icon and call to action, with no media view. A missing
     * ad_headline, ad_body or ad_call_to_action view throws, as does a missing ad_app_icon when an
     * icon exists; the listener reports that as a failure.
     */
    internal fun bindAdView(view: UnifiedNativeAdView, nativeAd: UnifiedNativeAd) {
        // 设置广告标题
        view.findViewById<TextView>(R.id.ad_headline).let {
            it.text = nativeAd.headline
            view.headlineView = it
        }
        // 设置广告主体
        view.findViewById<TextView>(R.id.ad_body).let {
            it.text = nativeAd.body
            view.bodyView = it
        }
        // 设置广告图标（可选）
        view.findViewById<ImageView>(R.id.ad_app_icon).let {
            if (nativeAd.icon != null) {
                it.setImageDrawable(nativeAd.icon.drawable)
                view.iconView = it
            }
        }
        // 设置广告按钮
        view.findViewById<TextView>(R.id.ad_call_to_action).let {
            it.text = nativeAd.callToAction
            view.callToActionView = it
        }

        view.setNativeAd(nativeAd)
    }

}

/*
 * Requests a native ad and prepares its view. loadAd builds an AdLoader that sends loaded ads to
 * NativeAdLoadedListener and SDK events to NativeAdListener, stores it in adLoader, then requests.
 * The loaded listener reads adLoader, stores the inflated view in adView and calls bindAdView, so
 * each loadAd call replaces the state both share.
 */
package app.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.belnenix.autocleaner.R

class NativeAdLoader {

    internal var adLoader: AdLoader? = null
    internal var adView: UnifiedNativeAdView? = null

    fun loadAd(context: Context, id: String, container: ViewGroup, layoutId: Int, listener: NativeAdCallback?) {
        val builder = AdLoader.Builder(context, id)
                .forUnifiedNativeAd(NativeAdLoadedListener(this, context, layoutId, container, listener))
                .withAdListener(NativeAdListener(listener))
        val adOptions = NativeAdOptions.Builder()
                .build()
        builder.withNativeAdOptions(adOptions)
        // Assigned before the request because the loaded listener checks isLoading on it.
        adLoader = builder.build()
        adLoader!!.loadAd(AdRequest.Builder().build())
    }

    /**
     * The layout needs ad_headline, ad_body, ad_call_to_action and ad_media, plus ad_app_icon when
     * the ad has an icon; a missing text or image view throws, and the loaded listener reports
     * that as a failure.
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
            // With no icon, the ImageView keeps its layout content and is not registered as
            // iconView.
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
        // 设置广告媒体视图
        view.findViewById<MediaView>(R.id.ad_media).let {
            view.mediaView = it
        }
        // Called last, once every asset view is registered.
        view.setNativeAd(nativeAd)
    }

}

/*
 * Feeds interstitial events back into the shared InterstitialManager: a failed load flags a retry
 * for showIfReady, an impression records its time, and a close starts the next load and announces
 * itself on the default EventBus.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.belnenix.autocleaner.Module.InterstitialCloseEvent
import org.greenrobot.eventbus.EventBus

class InterstitialListener internal constructor(private val manager: InterstitialManager) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        manager.shouldReload = true
    }

    override fun onAdClicked() {}

    override fun onAdImpression() {
        manager.lastClosedTime = System.currentTimeMillis()
    }

    override fun onAdClosed() {
        manager.interstitialAd.loadAd(AdRequest.Builder().build())
        // Posted after the new request is issued, so subscribers react while the next ad is
        // already loading.
        EventBus.getDefault().post(InterstitialCloseEvent(true))
    }

    override fun onAdOpened() {}

    override fun onAdLeftApplication() {}
}

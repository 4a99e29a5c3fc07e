/*
 * Keeps one interstitial ad for the app, loaded at construction and shown on demand. getInstance
 * creates the manager on first use, and construction needs AppContext.instance to be set.
 * InterstitialListener writes shouldReload and lastClosedTime back here, and showIfReady reads
 * shouldReload to retry after a failed load.
 */
package app.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.belnenix.autocleaner.AppContext

class InterstitialManager {

    companion object {
        private var instance: InterstitialManager? = null
        fun getInstance(): InterstitialManager {
            if (instance == null) {
                instance = InterstitialManager()
            }
            return instance!!
        }
    }

    internal var shouldReload = false
    internal var lastClosedTime: Long = 0
    internal var interstitialAd = InterstitialAd(AppContext.instance)

    init {
        val interstitialAdUnitId = AdUnitIds.interstitialId
        interstitialAd.adUnitId = interstitialAdUnitId
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = InterstitialListener(this)
    }

    /**
     * Example: with no ad loaded and shouldReload true, nothing is shown, a fresh request goes out
     * and the result is false.
     */
    fun showIfReady(): Boolean {
        var ready = false
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
            ready = true
        }
        // 上次加载失败时重新请求广告
        if (shouldReload) {
            // Cleared before the new request, so one failure causes one retry; a further failure
            // sets it again through the listener.
            shouldReload = false
            interstitialAd.loadAd(AdRequest.Builder().build())
            ready = false
        }
        return ready
    }
}

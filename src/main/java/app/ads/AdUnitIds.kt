/*
 * Holds the ad unit ids the ad classes use, each chosen from two literals by isTestMode.
 */
package app.ads

class AdUnitIds {
    companion object {
        private var isTestMode = false
        var adId = ""
            private set
        /**
         * Computed once when the companion is initialized; with isTestMode false, each id takes
         * its else branch.
         */
        val interstitialId = if (isTestMode) {"ca-app-pub-3940256099942544/1033173712"} else {""}
        private val bannerId = if (isTestMode) {"ca-app-pub-3940256099942544/2247696110"} else {"YOUR_BANNER_AD_UNIT_ID"}
        val nativeId = if (isTestMode) {"ca-app-pub-3940256099942544/2247696110"} else {"YOUR_NATIVE_AD_UNIT_ID"}
        val rewardedId = if (isTestMode) {"ca-app-pub-3940256099942544/1033173712"} else {""}
    }
}

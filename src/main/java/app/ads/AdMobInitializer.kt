/*
 * Static entry point that starts the Mobile Ads SDK with a context.
 */
package app.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds

class AdMobInitializer {

    companion object {
        fun initialize(context: Context) {
            MobileAds.initialize(context)
        }
    }

}

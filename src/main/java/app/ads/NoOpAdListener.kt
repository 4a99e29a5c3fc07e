/*
 * AdListener that ignores load failures and keeps inherited behavior otherwise.
 */
package app.ads

import com.google.android.gms.ads.AdListener

class NoOpAdListener : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {}

}

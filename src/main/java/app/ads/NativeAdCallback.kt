/*
 * Events the native loaders report: load, failure, close, click.
 */
package app.ads

interface NativeAdCallback {
    fun onNativeAdLoaded()
    fun onNativeAdFailed()
    fun onAdClosed()
    fun onAdClicked()
}

/*
 * Tapping skip leaves the splash for the main screen at once.
 */
package com.belnenix.autocleaner

import android.view.View

class SplashSkipClickListener(private val activity: SplashActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        SplashActivity.goToMainBridge(activity)
    }
}

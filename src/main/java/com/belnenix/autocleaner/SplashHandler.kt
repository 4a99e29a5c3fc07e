/*
 * Only messages whose what equals activity.whatGoMain send the splash to the main screen; all
 * others are ignored.
 */
package com.belnenix.autocleaner

import android.os.Handler
import android.os.Message

class SplashHandler(private val activity: SplashActivity) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == activity.whatGoMain) SplashActivity.goToMainBridge(activity)
    }
}

/*
 * Starts the lock-choice activity from the dashboard fragment on click, then logs an analytics
 * event; the launch is requested before the log call.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.AppLocker.ChoiseLockActivity
import com.belnenix.autocleaner.util.Analytics

internal class AppLockCardListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.activity, ChoiseLockActivity::class.java))
        Analytics.getInstance(owner.activity).log("applock")
    }

}

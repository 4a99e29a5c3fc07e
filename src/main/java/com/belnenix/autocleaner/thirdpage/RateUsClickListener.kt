/*
 * Sends the user to this app's store page through the settings fragment's openMarket.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View
import com.belnenix.autocleaner.GlobalHolder

internal class RateUsClickListener(private val settingFragment: SettingFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = settingFragment.activity
        // The package name comes from the global app context, which must already be set. activity
        // may be null here.
        val packageName = GlobalHolder.appContext!!.packageName
        settingFragment.openMarket(activity, packageName)
    }
}

/*
 * Opens the privacy screen as a new activity from the settings fragment when its row is tapped.
 */
package com.belnenix.autocleaner.thirdpage

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.Privacy

internal class PrivacyClickListener(private val settingFragment: SettingFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        settingFragment.startActivity(Intent(settingFragment.context, Privacy::class.java))
    }
}

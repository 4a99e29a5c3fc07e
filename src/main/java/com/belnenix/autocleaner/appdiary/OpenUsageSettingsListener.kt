/*
 * Click handler that opens the system usage access settings screen by calling startActivity on the
 * fragment.
 */
package com.belnenix.autocleaner.appdiary

import android.content.Intent
import android.provider.Settings
import android.view.View

internal class OpenUsageSettingsListener(private val fragment: AppUsageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }
}

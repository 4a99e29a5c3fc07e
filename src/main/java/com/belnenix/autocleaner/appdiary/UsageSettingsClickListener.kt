/*
 * Click handler that opens the usage access settings screen through the fragment's context, and
 * does nothing when the context is null.
 */
package com.belnenix.autocleaner.appdiary

import android.content.Intent
import android.provider.Settings
import android.view.View

internal class UsageSettingsClickListener(private val fragment: AppUsageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.context?.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }
}

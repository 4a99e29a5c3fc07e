/*
 * Click handler that opens the system Usage Access settings screen; it does nothing when the
 * fragment has no context.
 */
package com.belnenix.autocleaner.monitor

import android.content.Intent
import android.view.View

class UsageAccessClickListener(private val panel: NetworkUsageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = panel.context
        context?.startActivity(Intent(
                android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }

}

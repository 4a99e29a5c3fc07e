/*
 * Mutable record of one app's name, package, icon, UsageStats, foreground seconds and last-used
 * text, all initially null or zero.
 */
package com.belnenix.autocleaner.appdiary

import android.app.usage.UsageStats
import android.graphics.drawable.Drawable

class AppUsageInfo {
    var appName: String? = null
    var lastUsedText: String? = null
    var icon: Drawable? = null
    var foregroundSeconds: Long = 0
    var usageStats: UsageStats? = null
    var packageName: String? = null
}

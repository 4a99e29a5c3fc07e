/*
 * Holds one app's upload and download byte totals, display label and icon.
 */
package com.belnenix.autocleaner.monitor

import android.graphics.drawable.Drawable

class AppTrafficInfo {
    var uploadBytes: Long = 0
    var downloadBytes: Long = 0
    var label: String? = null

    var icon: Drawable? = null

}

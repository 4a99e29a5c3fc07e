/*
 * Closes the Privacy screen when its close view is tapped.
 */
package com.belnenix.autocleaner

import android.view.View

class PrivacyCloseClickListener(private val activity: Privacy) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}

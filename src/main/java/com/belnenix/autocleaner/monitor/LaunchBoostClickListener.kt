/*
 * Click handler that opens PhotoBoostOPActivity from the fragment's context and then finishes the
 * hosting activity.
 */
package com.belnenix.autocleaner.monitor

import android.content.Intent
import android.os.Build
import android.view.View

import com.belnenix.autocleaner.PhoneBoost.BoostOverOrea.PhotoBoostOPActivity

class LaunchBoostClickListener(private val panel: NetworkUsageFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            panel.context!!.startActivity(Intent(panel.context, PhotoBoostOPActivity::class.java))
        } else {
            panel.context!!.startActivity(Intent(panel.context, PhotoBoostOPActivity::class.java))
        }
        // If activity is null, nothing is finished; the !! calls above throw when the fragment has
        // no context.
        panel.activity?.finish()
    }

}

/*
 * Passes the start tap to the host; does nothing once the fragment is detached.
 */
package com.belnenix.autocleaner

import android.view.View

class StartClickListener(private val fragment: OnboardingFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.listener?.onStartClicked()
    }
}

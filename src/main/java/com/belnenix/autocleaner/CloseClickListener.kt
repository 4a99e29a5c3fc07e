/*
 * Closing the onboarding screen finishes its host activity; a detached fragment does nothing.
 */
package com.belnenix.autocleaner

import android.view.View

class CloseClickListener(private val fragment: OnboardingFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.finish()
    }
}

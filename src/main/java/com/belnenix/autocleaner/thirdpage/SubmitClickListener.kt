/*
 * Submits the chosen rating and closes the dialog.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View

internal class SubmitClickListener(private val rateDialogFragment: RateDialogFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignored during the intro. submitRating runs first, while the fragment still has its
        // activity for starting the email or store intent.
        if (!rateDialogFragment.animating) {
            rateDialogFragment.submitRating()
            rateDialogFragment.dismiss()
        }
    }
}

/*
 * Closes the rating dialog when its close icon is tapped, without sending a rating.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View

internal class DismissClickListener(private val rateDialogFragment: RateDialogFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        rateDialogFragment.dismiss()
    }
}

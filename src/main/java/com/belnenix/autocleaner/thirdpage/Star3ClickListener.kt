/*
 * Click handler for the third star. It records index 2, which is still below the store threshold,
 * so it keeps the low subtitle and the email path.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

internal class Star3ClickListener(private val rateDialogFragment: RateDialogFragment, private val subtitle: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps are ignored while the intro runs, so the animation cannot overwrite the choice.
        if (!rateDialogFragment.animating) {
            rateDialogFragment.mainStar?.setImageResource(rateDialogFragment.getStarDrawable(2))
            rateDialogFragment.selectedRating = 2
            subtitle.text = rateDialogFragment.getString(R.string.rate_subtitle_low)
        }
    }
}

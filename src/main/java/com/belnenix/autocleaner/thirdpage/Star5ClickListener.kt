/*
 * Click handler for the fifth star. It records index 4, lights all five stars, and shows the high
 * subtitle that goes with the store page.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

internal class Star5ClickListener(private val rateDialogFragment: RateDialogFragment, private val subtitle: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps are ignored while the intro runs, so the animation cannot overwrite the choice.
        if (!rateDialogFragment.animating) {
            rateDialogFragment.mainStar?.setImageResource(rateDialogFragment.getStarDrawable(4))
            rateDialogFragment.selectedRating = 4
            subtitle.text = rateDialogFragment.getString(R.string.rate_subtitle_high)
        }
    }
}

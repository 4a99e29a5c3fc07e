/*
 * Click handler for the fourth star. It records index 3, the lowest index that submitRating sends
 * to the store page, and shows the high subtitle.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

internal class Star4ClickListener(private val rateDialogFragment: RateDialogFragment, private val subtitle: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps are ignored while the intro runs, so the animation cannot overwrite the choice.
        if (!rateDialogFragment.animating) {
            rateDialogFragment.mainStar?.setImageResource(rateDialogFragment.getStarDrawable(3))
            rateDialogFragment.selectedRating = 3
            subtitle.text = rateDialogFragment.getString(R.string.rate_subtitle_high)
        }
    }
}

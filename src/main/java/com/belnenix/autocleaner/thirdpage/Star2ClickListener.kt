/*
 * Click handler for the second star. It shows its drawable, records index 1 and sets the low
 * subtitle, which matches submitRating sending an email.
 */
package com.belnenix.autocleaner.thirdpage

import android.view.View
import android.widget.TextView
import com.belnenix.autocleaner.R

internal class Star2ClickListener(private val rateDialogFragment: RateDialogFragment, private val subtitle: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps are ignored while the intro runs, so the animation cannot overwrite the choice.
        if (!rateDialogFragment.animating) {
            rateDialogFragment.mainStar?.setImageResource(rateDialogFragment.getStarDrawable(1))
            rateDialogFragment.selectedRating = 1
            subtitle.text = rateDialogFragment.getString(R.string.rate_subtitle_low)
        }
    }
}

/*
 * Click handler that shows a new rate dialog through the fragment's parent fragment manager,
 * tagged "rate".
 */
package com.belnenix.autocleaner.home2

import android.view.View
import com.belnenix.autocleaner.thirdpage.RateDialogFragment

class RateClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        RateDialogFragment.newInstance()
            .show(fragment.parentFragmentManager, "rate")
    }

}

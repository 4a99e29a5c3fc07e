/*
 * Click handler that hands every click to the fragment's feedback-email flow.
 */
package com.belnenix.autocleaner.home2

import android.view.View

class EmailClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.sendFeedbackEmail()
}

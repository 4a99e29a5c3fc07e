/*
 * Turns the bracketed privacy text into a link: a tap starts the Privacy activity from the
 * fragment, and the link is drawn in accentColor.
 */
package com.belnenix.autocleaner

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class PrivacyLinkSpan(private val fragment: OnboardingFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(fragment.context, Privacy::class.java)
        fragment.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = fragment.resources.getColor(R.color.accentColor)
    }
}

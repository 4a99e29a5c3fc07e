/*
 * Lets a TextView run its marquee scroll without holding input focus; the three constructors only
 * forward to TextView for code, XML and styled inflation.
 */
package com.belnenix.autocleaner.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class AlwaysMarqueeTextView :
    TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
    }

    // Always reports focus so the marquee keeps scrolling
    override fun isFocused() = true


}

/*
 * Asks the state listener to flip the section's selected flag, which expands or collapses its
 * items.
 */
package com.belnenix.autocleaner.JunkClean

import android.view.View

internal class SectionClickListener(private val adapter: SectionedExpandableAdapter, private val section: JunkHeader) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.mSectionStateChangeListener.onSectionStateChanged(section, !section.selected)
    }
}

/*
 * Toggles a section's header checkbox by flipping its mode and updating the icon at once. It then
 * passes the new value to onHeaderChecked, which applies it to every item of the section.
 */
package com.belnenix.autocleaner.JunkClean

import android.view.View
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants

internal class SectionCheckClickListener(
    private val adapter: SectionedExpandableAdapter, private val section: JunkHeader,
    private val holder: SectionedExpandableAdapter.ViewHolder
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val selected: Boolean
        // Any mode other than the checked one, including an unknown value, becomes checked.
        if (section.mode == AppConstants.checkedMode()) {
            holder.sectionCheckBox!!.setImageResource(R.drawable.cc_btn_unchecked_to_unchecked)
            selected = false
            section.mode = AppConstants.uncheckedMode()
        } else {
            holder.sectionCheckBox!!.setImageResource(R.drawable.cc_btn_checked_to_checked)
            selected = true
            section.mode = AppConstants.checkedMode()
        }
        adapter.mCheckboxChangeListener.onHeaderChecked(section, selected)
    }
}

/*
 * Toggles one junk item's checkbox. The icon switches at once to the new state, and the new value
 * goes to the adapter's checkbox listener. In JunkListAdapter, that listener stores the value on
 * the item and reports the new total.
 */
package com.belnenix.autocleaner.JunkClean

import android.view.View
import com.belnenix.autocleaner.R

internal class ItemCheckClickListener(
        private val adapter: SectionedExpandableAdapter,
        private val item: JunkItem,
        private val holder: SectionedExpandableAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val selected = !item.selected
        if (selected) {
            holder.itemCheckBox!!.setImageResource(R.drawable.cc_btn_checked_to_checked);
        } else {
            holder.itemCheckBox!!.setImageResource(R.drawable.cc_btn_unchecked_to_unchecked);
        }
        adapter.mCheckboxChangeListener.onJunkItemChecked(item, selected)
    }
}

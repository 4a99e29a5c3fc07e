/*
 * Shows a flat list of section headers and junk items in a RecyclerView. JunkListAdapter owns the
 * list object: it refills the list and calls notifyDataSetChanged, while this adapter only reads
 * it. Each row's type depends on whether its element is a JunkHeader, and its view holder finds
 * only the views for that type. Clicks on rows and checkboxes go back through the two listener
 * fields, which the click listener classes reach directly.
 */
package com.belnenix.autocleaner.JunkClean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter

class SectionedExpandableAdapter(
        private val mContext: Context,
        private val mDataArrayList: ArrayList<Any>,
        linearLayoutManager: LinearLayoutManager,
        private val mItemClickListener: LoadingSizeListener,
        internal val mCheckboxChangeListener: JunkSelectionListener,
        internal val mSectionStateChangeListener: SectionStateListener
) : RecyclerView.Adapter<SectionedExpandableAdapter.ViewHolder>() {
    companion object {
        private const val TAG = "SectionedExpandableAdap"
        /**
         * Gives ViewHolder the item view type, which it compares with its own type to decide which
         * views to look up.
         */
        val itemViewTypeId: Int get() = itemViewType
        /**
         * View types are the layout resource ids themselves, so onCreateViewHolder can inflate the
         * viewType it is given without a lookup.
         */
        private var sectionViewType: Int = R.layout.list_item_header_1line
        private var itemViewType: Int = R.layout.item_junk
    }


    override fun getItemViewType(position: Int): Int {
        return if (isSectionAt(position)) {
            sectionViewType
        } else {
            itemViewType
        }
    }

    private fun isSectionAt(position: Int): Boolean {
        // Anything that is not a JunkHeader counts as an item row and is later cast to JunkItem,
        // so the list must hold only these two types.
        return mDataArrayList.get(position) is JunkHeader
    }

    override fun getItemCount(): Int {
        return mDataArrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val v = LayoutInflater.from(mContext).inflate(viewType, parent, false)
        return ViewHolder(v, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = holder.viewType
        // The type stored in the holder when it was created decides which fields are bound,
        // matching the views it looked up.
        if (viewType == itemViewType) {
            val item = mDataArrayList.get(position) as JunkItem
            holder.itemName!!.text = item.name
            holder.itemSize!!.text = FileSizeFormatter.formatSize(item.size)
            if (item.selected) {
                holder.itemCheckBox!!.setImageResource(R.drawable.cc_btn_checked_to_checked);
            } else {
                holder.itemCheckBox!!.setImageResource(R.drawable.cc_btn_unchecked_to_unchecked);
            }
            // Listeners are set again on every bind because a recycled holder may now show a
            // different item.
            holder.itemCheckBox!!.setOnClickListener(ItemCheckClickListener(this, item, holder))
            if (item.icon != null) {
                holder.itemIcon!!.setImageDrawable(item.icon);
            } else {
                // Items without an icon get a default drawable, which needs
                // GlobalHolder.appContext to be set or this throws.
                holder.itemIcon!!.setImageDrawable(GlobalHolder.appContext!!.getResources().getDrawable(R.drawable.apkcleaner_bigicon));
            }
        } else if (viewType == sectionViewType) {
            val section = mDataArrayList.get(position) as JunkHeader
            holder.sectionName!!.text = section.title
            holder.sectionSize!!.text = FileSizeFormatter.formatSize(section.size)
            // Both the unchecked mode and any other value show the unchecked icon.
            if (section.mode == AppConstants.checkedMode()) {
                holder.sectionCheckBox!!.setImageResource(R.drawable.cc_btn_checked_to_checked)
            } else if (section.mode == AppConstants.uncheckedMode()) {
                holder.sectionCheckBox!!.setImageResource(R.drawable.cc_btn_unchecked_to_unchecked)
            } else {
                holder.sectionCheckBox!!.setImageResource(R.drawable.cc_btn_unchecked_to_unchecked)
            }
            // The background follows selected, the same flag that decides in JunkListAdapter
            // whether the section's items are listed.
            if(section.selected) {
                holder.sectionBackground!!.setBackgroundResource(R.drawable.drop_down_closed);
            } else {
                holder.sectionBackground!!.setBackgroundResource(R.drawable.drop_down);
            }
            holder.sectionLayout!!.setOnClickListener(SectionClickListener(this, section))
            holder.sectionCheckBox!!.setOnClickListener(SectionCheckClickListener(this, section, holder))
        }
    }


    /**
     * Only one group of view fields is looked up, chosen by view type; the other group stays null,
     * so callers must use the group that matches viewType.
     */
    class ViewHolder(private val view: View, val viewType: Int) : RecyclerView.ViewHolder(view) {

        var sectionLayout: RelativeLayout? = null
            private set
        var sectionName: TextView? = null
            private set
        var sectionBackground: ImageView? = null
            private set
        var sectionSize: TextView? = null
            private set
        var sectionCheckBox: ImageView? = null
            private set

        var itemIcon: ImageView? = null
            private set
        var itemName: TextView? = null
            private set
        var itemSize: TextView? = null
            private set
        var itemCheckBox: ImageView? = null
            private set
        init {
            if (viewType == itemViewTypeId) {
                itemIcon = view.findViewById(R.id.item_jitem_iv)
                itemName = view.findViewById(R.id.item_jitem_name)
                itemCheckBox = view.findViewById(R.id.item_jitem_checkbox)
                itemSize = view.findViewById(R.id.item_jitem_size)
            } else {
                sectionLayout = view.findViewById(R.id.section_content)
                sectionName = view.findViewById(R.id.section_tv1)
                sectionBackground = view.findViewById(R.id.section_background)
                sectionSize = view.findViewById(R.id.section_file_size_text)
                sectionCheckBox = view.findViewById(R.id.section_file_select)
            }
        }
    }


}

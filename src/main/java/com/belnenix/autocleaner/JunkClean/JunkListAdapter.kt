/*
 * Keeps junk sections with their items and flattens them into the list read by a
 * SectionedExpandableAdapter, which it creates and attaches to the RecyclerView. It also serves as
 * that adapter's section and checkbox listener. Toggling a section rebuilds the flat list, while
 * checking a header or an item changes the stored flags, redraws and reports the selected total to
 * the size listener.
 */
package com.belnenix.autocleaner.JunkClean

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class JunkListAdapter(context: Context, private var mRecyclerView: RecyclerView, private var mItemClickListener: LoadingSizeListener)
    : SectionStateListener, JunkSelectionListener {
    /**
     * Insertion order is kept, so sections show in the order addSection was called. Keys match by
     * instance, since JunkHeader defines no equality.
     */
    private val sectionedMap: LinkedHashMap<JunkHeader, ArrayList<JunkItem>>
    /**
     * This is the same list object the view adapter reads, so after changing it
     * notifyDataSetChanged must run, as refresh does.
     */
    private val adapterItems: ArrayList<Any>
    private val sectionMap: HashMap<String, JunkHeader>
    private val adapter: SectionedExpandableAdapter
    companion object {
        private const val TAG = "SectionedExpandableLayo"
    }
    init {
        this.sectionedMap = LinkedHashMap<JunkHeader, ArrayList<JunkItem>>()
        this.adapterItems = ArrayList<Any>()
        this.sectionMap = HashMap<String, JunkHeader>()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        adapter = SectionedExpandableAdapter(
            context,
            adapterItems,
            layoutManager,
            mItemClickListener,
            this,
            this
        )
        mRecyclerView.adapter = adapter
    }

    fun getSections(): LinkedHashMap<JunkHeader, ArrayList<JunkItem>> {
        return sectionedMap
    }

    /**
     * Sums the selected items in all sections, whether listed or not; for example, selected sizes
     * 100 and 250 report 350.
     */
    private fun updateTotalSize() {
        var totalSize: Long = 0
        for (entry in sectionedMap.entries) {
            val items = entry.value
            for (item in items) {
                if (item.selected) {
                    totalSize += item.size
                }
            }
        }
        mItemClickListener.onSizeChanged(totalSize)
    }
    /**
     * For example, an expanded A with items a1 and a2 plus a collapsed B gives A, a1, a2, B.
     */
    private fun rebuildItems() {
        adapterItems.clear()
        for (entry in sectionedMap.entries) {
            val section = entry.key
            val sectionItems = entry.value
            adapterItems.add(section)
            if (section.selected) {
                adapterItems.addAll(sectionItems)
            }
        }
    }

    fun refresh() {
        rebuildItems()
        adapter.notifyDataSetChanged()
    }
    fun addSection(section: JunkHeader, items: ArrayList<JunkItem>) {
        // Does not redraw, so call refresh afterwards. Adding the same header instance again
        // replaces its item list.
        sectionedMap.put(section, items)
    }


    override fun onSectionStateChanged(section: JunkHeader, selected: Boolean) {
        if (!mRecyclerView.isComputingLayout) {
            section.selected = selected
            refresh()
        }
    }

    override fun onHeaderChecked(section: JunkHeader, selected: Boolean) {
        val itemList: ArrayList<JunkItem> = sectionedMap.get(section)!!
        for (item in itemList) {
            item.selected = selected
        }
        adapter.notifyDataSetChanged()
        updateTotalSize()
    }

    override fun onJunkItemChecked(item: JunkItem, selected: Boolean) {
        val sections = sectionedMap.entries
        JunkListAdapter@ for (entry in sections) {
            val items = entry.value
            for (sitem in items) {
                // Matches by instance and stops at the first match, so an item that is not in the
                // map changes nothing.
                if(item == sitem) {
                    sitem.selected = selected
                    adapter.notifyDataSetChanged()
                    updateTotalSize()
                    break@JunkListAdapter
                }
            }
        }
    }
}

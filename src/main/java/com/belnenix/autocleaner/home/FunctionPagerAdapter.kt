package com.belnenix.autocleaner.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belnenix.autocleaner.appManage.AppManageFragment

/**
 * The behavior argument defaults to BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT and is passed through
 * to FragmentPagerAdapter unchanged.
 */
class FunctionPagerAdapter(fm: FragmentManager, behavior: Int = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : FragmentPagerAdapter(fm, behavior) {

    /**
     * A fixed 3 pages. This must match the positions handled in getItem.
     */
    override fun getCount(): Int = 3

    /**
     * Positions 0, 1 and 2 map to AppManageFragment.newInstance with the same index. Any other
     * position also falls back to 0.
     */
    override fun getItem(position: Int): Fragment = when(position) {
        1 -> AppManageFragment.newInstance(1)
        2 -> AppManageFragment.newInstance(2)
        else -> AppManageFragment.newInstance(0)
    }
}

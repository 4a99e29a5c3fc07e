/*
 * Supplies three pages to FragmentPagerAdapter: position 1 is a DashboardFragment, 2 is a
 * HomeFragment, and 0 or any other position is a BatteryFragment, each created through
 * newInstance.
 */
package com.belnenix.autocleaner.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belnenix.autocleaner.home2.BatteryFragment
import com.belnenix.autocleaner.home2.DashboardFragment
import com.belnenix.autocleaner.home2.HomeFragment

class ToolsPagerAdapter(fm: FragmentManager, behavior: Int = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : FragmentPagerAdapter(fm, behavior) {

    /**
     * Must stay in step with the positions handled in getItem.
     */
    override fun getCount(): Int = 3

    override fun getItem(position: Int): Fragment = when(position) {
        1 -> DashboardFragment.newInstance()
        2 -> HomeFragment.newInstance()
        else -> BatteryFragment.newInstance()
    }
}

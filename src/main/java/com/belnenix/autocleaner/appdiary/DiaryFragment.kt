/*
 * Builds the diary's two-tab layout: setupTabs fills the title list, and a pager adapter turns
 * each title into one AppUsageFragment page while the tab bar takes its labels from the same list.
 * The pages live under the child fragment manager, so they belong to this fragment rather than to
 * the activity.
 */
package com.belnenix.autocleaner.appdiary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belnenix.autocleaner.R

class DiaryFragment : Fragment() {
    /**
     * Shared by reference with the adapter, so its order fixes both the page order and the tab
     * labels.
     */
    private val tabTitles = mutableListOf<String>()

    private fun setupTabs(view: View) {
        val titleToday = getString(R.string.app_diary_today)
        tabTitles.add(titleToday)
        val titleThisYear = getString(R.string.app_diary_this_year)
        tabTitles.add(titleThisYear)
        val tabLayout: TabLayout = view.findViewById<TabLayout>(R.id.tabs)
        val viewPager: ViewPager = view.findViewById<ViewPager>(R.id.viewPager)
        val fragmentManager = childFragmentManager
        // Only the visible page reaches resumed; the others stop at started.
        val adapter = DiaryPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabTitles)
        viewPager.adapter = adapter
        // Fixed mode splits the tab bar's width between the tabs.
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View { // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_diary_main_layout, container, false)
        setupTabs(view)
        return view
    }

    class DiaryPagerAdapter(fm: FragmentManager,
                            behavior: Int,
                            private val data: MutableList<String>) : FragmentPagerAdapter(fm, behavior) {
        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets its own title as its argument; position 0, for example, gets the
            // today string.
            return AppUsageFragment.newInstance(data[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data[position]
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Keeps the main tab bar's icons in step with the selection. Each selection first resets all three
 * tabs to their plain icons, then puts the highlighted icon on the chosen position.
 */
package com.belnenix.autocleaner

import com.google.android.material.tabs.TabLayout

class MainTabListener(private val activity: MainActivity)
    : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Resetting all three tabs removes the old highlight here, so onTabUnselected needs no
        // code; tabs 0 to 2 must exist or the !! throws.
        activity.findViewById<TabLayout>(R.id.main_tab).getTabAt(0)!!.setIcon(R.drawable.ic_tab_home)
        activity.findViewById<TabLayout>(R.id.main_tab).getTabAt(1)!!.setIcon(R.drawable.ic_tab_optimize)
        activity.findViewById<TabLayout>(R.id.main_tab).getTabAt(2)!!.setIcon(R.drawable.ic_tab_settings)

        // Any other position leaves every tab with its plain icon.
        if (tab!!.position == 0)
            activity.findViewById<TabLayout>(R.id.main_tab)
                .getTabAt(0)!!.setIcon(R.drawable.home_select)
        else if (tab.position == 1)
            activity.findViewById<TabLayout>(R.id.main_tab)
                .getTabAt(1)!!.setIcon(R.drawable.main_tab_exper_selected)
        else if (tab.position == 2)
            activity.findViewById<TabLayout>(R.id.main_tab)
                .getTabAt(2)!!.setIcon(R.drawable.ic_tab_settings_active)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}

package com.belnenix.autocleaner.appManage

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.home.FunctionPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * The app manager: three AppManageFragment tabs (by name, size, time) that share AppManageModel.
 * All three stay created, so a tick or an uninstall reaches each of them.
 */
class AppManageActivity : BaseActivity() {
    private val packageRemovedReceiver = PackageRemovedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_manage)
        val pager = findViewById<ViewPager>(R.id.manage_pager)
        pager.offscreenPageLimit = 2
        pager.adapter = FunctionPagerAdapter(supportFragmentManager)
        val tabs = findViewById<TabLayout>(R.id.manage_tab)
        tabs.setupWithViewPager(pager)
        val titles = intArrayOf(R.string.manage_tab_name, R.string.manage_tab_size, R.string.manage_tab_time)
        for (i in titles.indices) {
            tabs.getTabAt(i)?.setText(titles[i])
        }
        val filter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        registerReceiver(packageRemovedReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(packageRemovedReceiver)
        super.onDestroy()
    }
}

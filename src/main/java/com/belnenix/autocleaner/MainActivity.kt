package com.belnenix.autocleaner

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.Dialogs.ConfirmDialog
import com.belnenix.autocleaner.Service.NotiService
import com.belnenix.autocleaner.home.ToolsPagerAdapter
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.google.android.material.tabs.TabLayout

/**
 * The main screen: three tabs (battery, dashboard, home) over a pager; back asks before leaving.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val pager = findViewById<ViewPager>(R.id.main_pager)
        pager.adapter = ToolsPagerAdapter(supportFragmentManager)

        val tabs = findViewById<TabLayout>(R.id.main_tab)
        // setupWithViewPager builds one tab per adapter page and overwrites their texts, so the
        // texts and icons are set after it.
        tabs.setupWithViewPager(pager)
        // The !! needs the adapter to have at least three pages.
        tabs.getTabAt(0)!!.setText(R.string.tab_home).setIcon(R.drawable.home_select)
        tabs.getTabAt(1)!!.setText(R.string.tab_tools).setIcon(R.drawable.ic_tab_optimize)
        tabs.getTabAt(2)!!.setText(R.string.tab_me).setIcon(R.drawable.ic_tab_settings)
        tabs.addOnTabSelectedListener(MainTabListener(this))
        // The notification toolbar is shown from the start while its setting is on (on by default).
        if (PreferenceHelper.getInstance(this).getBooleanDefaultTrue(AppConstants.showNotiKey)!!) {
            startService(Intent(this, NotiService::class.java))
        }
    }

    /**
     * Back never leaves directly here; it only shows the confirm dialog.
     */
    override fun onBackPressed() {
        val dialog = ConfirmDialog(this)
        dialog.listener = ConfirmDialogCallback(this, dialog)
        dialog.show()
    }

    /**
     * This gives the dialog's callback the default back action, which onBackPressed above no
     * longer runs.
     */
    fun callSuperOnBackPressed() {
        super.onBackPressed()
    }
}

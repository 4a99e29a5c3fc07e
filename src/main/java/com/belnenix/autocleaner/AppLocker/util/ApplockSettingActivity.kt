/*
 * Settings screen for app lock. It inflates its layout and installs its toolbar as the action bar
 * with a back icon. Taps on the change-password row go to ChangePasswordListener, which opens the
 * edit-password flow.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.os.Bundle
import android.view.MenuItem
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R

class ApplockSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_applocksetting)
        setSupportActionBar(findViewById(R.id.applock_setting_toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            // The navigation icon is set only when an action bar exists, after
            // setDisplayHomeAsUpEnabled has enabled the up button it replaces.
            findViewById<Toolbar>(R.id.applock_setting_toolbar)
                    .setNavigationIcon(R.drawable.icon_back)
        }
        findViewById<RelativeLayout>(R.id.change_password)
                .setOnClickListener(ChangePasswordListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar back icon arrives as android.R.id.home; the activity finishes, and the item
        // is still passed to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}

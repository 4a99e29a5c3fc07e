package com.belnenix.autocleaner.clipboardmanage

import android.os.Bundle
import android.view.MenuItem
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import kotlinx.android.synthetic.main.activity_clip_board_setting.*

/**
 * Turns the clipboard feature (recording new clips) on and off.
 */
class ClipBoardSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_board_setting)
        setSupportActionBar(setting_clipboard_toobar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        clipboard_switch.isChecked = prefs!!.getBooleanDefaultTrue(AppConstants.clipboardOpenKey)!!
        clipboard_switch.setOnCheckedChangeListener { _, isChecked ->
            prefs!!.putBoolean(AppConstants.clipboardOpenKey, isChecked)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}

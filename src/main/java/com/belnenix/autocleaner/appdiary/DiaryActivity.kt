/*
 * Shows the app diary screen: a toolbar with a close icon above a DiaryFragment placed in the
 * content container.
 */
package com.belnenix.autocleaner.appdiary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ads.InterstitialManager
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

class DiaryActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DiaryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary)
        val toolbar: Toolbar = findViewById(R.id.tool_bar)
        toolbar.title = getString(R.string.diray_title)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.ic_close)
        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener(DiaryCloseListener(this))
        // Every onCreate, recreations included, builds a new DiaryFragment and hands it to
        // SystemUtils.addFragment with the content container id.
        SystemUtils.addFragment(this, R.id.content, DiaryFragment())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super handles the back press first; the interstitial appears only if one is ready.
        InterstitialManager.getInstance().showIfReady()
    }
}

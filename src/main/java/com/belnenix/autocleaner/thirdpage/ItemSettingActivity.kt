/*
 * Hosts one settings page, chosen by the title string passed to start(). The "fragment" extra
 * becomes the toolbar title and is matched against string resources to pick OtherSettingFragment,
 * SettingFragment, NetworkUsageFragment or DownloadFragment. Leaving with back shows an
 * interstitial on about half of the exits.
 */
package com.belnenix.autocleaner.thirdpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ads.InterstitialManager
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.downloadbox.DownloadFragment
import com.belnenix.autocleaner.monitor.NetworkUsageFragment
import com.belnenix.autocleaner.util.SystemUtils
import kotlinx.android.synthetic.main.content_item_setting.*

class ItemSettingActivity : BaseActivity() {


  override fun onBackPressed() {
    super.onBackPressed()
    if (SystemUtils.rollPercent(50)) {
      InterstitialManager.getInstance().showIfReady()
    }
  }

  companion object {
    fun start(name: String, context: Context) {
      val intent = Intent(context, ItemSettingActivity::class.java)

      intent.putExtra("fragment", name)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.content_item_setting)
    // Callers must pass one of the resource strings matched below to get a specific page; a null
    // or unmatched name falls through to SettingFragment.
    val name = intent.getStringExtra("fragment")
    tool_bar.title = name
    tool_bar.setNavigationIcon(R.drawable.ic_back_red)

    tool_bar.setNavigationOnClickListener(BackClickListener(this))


    // The fragment instance is built on every onCreate, even when the check below skips adding it.
    val fragment: Fragment = when {
        name == getString(R.string.other) ->   OtherSettingFragment()
      name == getString(R.string.setting) -> SettingFragment()

      name == getString(R.string.flow_widget) -> NetworkUsageFragment()
      name == getString(R.string.downloadBox) -> DownloadFragment()
      else -> SettingFragment()
    }
    // Added on the first onCreate only; a re-creation restores the fragment from its saved state.
    if (savedInstanceState == null) SystemUtils.addFragment(this, R.id.mFragmentContainer, fragment)

  }
}

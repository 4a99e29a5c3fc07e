/*
 * Opens the item settings screen through its static start helper, passing the network analysis
 * string as the title, then logs an analytics event. Here context!! throws if the fragment is
 * detached.
 */
package com.belnenix.autocleaner.home2

import android.view.View
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.thirdpage.ItemSettingActivity
import com.belnenix.autocleaner.util.Analytics

internal class NetworkAnalysisClickListener(private val owner: DashboardFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val title = owner.getString(R.string.network_ana)

        ItemSettingActivity.start(title, owner.context!!)
        Analytics.getInstance(owner.activity).log("network analysis")
    }

}

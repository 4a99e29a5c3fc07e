/*
 * Launches the app management screen with the fragment's context as the intent's context, then
 * logs an analytics event through the owner's activity.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.appManage.AppManageActivity
import com.belnenix.autocleaner.util.Analytics

internal class AppManageClickListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.context, AppManageActivity::class.java))
        Analytics.getInstance(owner.activity).log("app manager")
    }

}

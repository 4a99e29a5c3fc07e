/*
 * Opens the diary screen using the dashboard's context on click, then logs an analytics event
 * through the owner's activity.
 */
package com.belnenix.autocleaner.home2

import android.view.View
import com.belnenix.autocleaner.appdiary.DiaryActivity
import com.belnenix.autocleaner.util.Analytics

internal class AppDiaryClickListener(private val owner: DashboardFragment) : View.OnClickListener {


    override fun onClick(v: View?) {
        DiaryActivity.start(owner.context!!)
        Analytics.getInstance(owner.activity).log("app cpucooler")

    }

}

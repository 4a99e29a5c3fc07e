/*
 * Starts the game booster screen from the dashboard's context, then logs an analytics event
 * through the owner's activity after the launch is requested.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.gameBoost.GameBoostActivity
import com.belnenix.autocleaner.util.Analytics

internal class GameBoostClickListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        owner.startActivity(Intent(owner.context, GameBoostActivity::class.java))
        Analytics.getInstance(owner.activity).log("gamebooster")
    }

}

/*
 * Starts the lock-choice activity when a view on the battery fragment is clicked; unlike the
 * dashboard card listener, nothing is logged.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.AppLocker.ChoiseLockActivity

internal class AppLockIconListener(private val owner: BatteryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.activity, ChoiseLockActivity::class.java))
    }

}

/*
 * Opens the clipboard screen on click, building the intent from the fragment's context; no
 * analytics event is logged here.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.clipboardmanage.ClipBoardActivity

internal class ClipBoardClickListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.context, ClipBoardActivity::class.java))
    }
}

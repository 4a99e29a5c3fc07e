/*
 * Runs on the thread that created it and turns loader signals into view updates: what 0 marks the
 * data ready and, once the view exists, sorts the list and builds the views; what 1 hides the
 * progress bar and either refreshes the rows or re-sorts and rebuilds.
 */
package com.belnenix.autocleaner.appManage

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.belnenix.autocleaner.Module.AppManageInfo
import com.belnenix.autocleaner.R

/**
 * The no-argument Handler constructor binds to the creating thread's Looper.
 */
class MessageHandler(private val fragment: AppManageFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // dataReady is set even when there is no view yet. The view is touched only once
            // viewCreated is true.
            0 -> {
                fragment.dataReady = true
                if (fragment.viewCreated) {
                    fragment.loadDone = true
                    val bar = fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar)
                    bar.visibility = View.GONE
                    // setSortType is called before appList.sort(), the same order message 1 uses.
                    AppManageInfo.setSortType(fragment.mode)
                    fragment.appList.sort()
                    Log.d("dsfaefasfaes", "zzzzzzzzzzzz" + fragment.mode)
                    fragment.initViews()
                }
            }
            1 -> {
                val bar = fragment.requireView().findViewById<ProgressBar>(R.id.progress_bar)
                bar.visibility = View.GONE
                // With permission, only the rows are redrawn; otherwise the list is sorted again
                // by the current mode and the views are rebuilt.
                if (fragment.hasPermission) {
                    fragment.adapter.notifyDataSetChanged()
                } else {
                    AppManageInfo.setSortType(fragment.mode)
                    fragment.appList.sort()
                    fragment.initViews()
                }
            }
        }
    }

}

/*
 * Runs the clean action on click. It opens the cleaning animation screen with the activity's total
 * size. It then passes every selected junk item that has a path to deleteOrMeasureFile, kills the
 * background processes of each package from getAppMemoryItems, marks the scan as done and finishes
 * the activity. All of this runs inside onClick, on the thread that delivers the click.
 */
package com.belnenix.autocleaner.JunkClean

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import android.view.View
import java.io.File

internal class CleanClickListener(private val activity: JunkCleanActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.startActivity(CleanAnimActivity.createIntent(activity, activity.totalSize))
        // Throws if the activity's adapter is still null, so the click must come after the list
        // was built.
        val adapter = activity.junkAdapter!!
        val list: LinkedHashMap<JunkHeader, ArrayList<JunkItem>> = adapter.getSections()
        for (header in list) {
            val junkItems = header.value
            for (junkItem in junkItems) {
                if (junkItem.selected) {
                    try {
                        if (junkItem.path != null) {
                            JunkCleanActivity.deleteOrMeasureFile(
                                activity,
                                true,
                                File(junkItem.path)
                            )
                        }
                    } catch (e: Exception) {
                        Log.e(JunkCleanActivity.logTag, "delete error " + e.message)
                    }
                }
            }
        }
        val am = activity
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appMemoryItem in JunkCleanActivity.getAppMemoryItems(activity)!!) {
            am.killBackgroundProcesses(appMemoryItem.pkgName)
        }
        JunkCleanActivity.setScanned(activity, true)
        activity.finish()
    }
}

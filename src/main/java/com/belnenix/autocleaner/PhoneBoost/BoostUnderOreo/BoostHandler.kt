/*
 * Handles scan results on the thread that created it, which is the main thread when it is built as
 * a PhoneBoostActivity field, so the background scan can update views through messages. Every case
 * first returns early when the activity is paused or stopped.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter

internal class BoostHandler(private val activity: PhoneBoostActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            // Adds the reported bytes to the running total and shows it
            1 -> {
                if (activity.isStopped()) {
                    return
                }

                // The running total lives in the activity and is changed only here, on the
                // handler's thread. For example, a total of 2,000,000 plus a report of 500,000
                // shows 2,500,000, formatted without a unit.
                PhoneBoostActivity.setTotalMemory(
                        activity,
                        PhoneBoostActivity.getTotalMemory(activity) + msg.data.getLong("temp")
                )

                val tvRam = activity.findViewById<TextView>(R.id.ram)
                tvRam.text = FileSizeFormatter.formatSizeWithoutUnit(PhoneBoostActivity.getTotalMemory(activity))
                // The label switches to GB once the total passes one gigabyte, and this handler
                // never sets it back.
                if (PhoneBoostActivity.getTotalMemory(activity) > AppConstants.oneGigabyte) {
                    val tvUnit = activity.findViewById<TextView>(R.id.unit)
                    tvUnit.text = "GB"
                }
            }

            // The timed progress on O and later: arg1 is the megabyte figure shown
            3 -> {
                if (activity.isStopped()) {
                    return
                }

                activity.findViewById<TextView>(R.id.ram).text = msg.arg1.toString()
            }

            // Opens the app list screen with the total memory found
            2 -> {
                if (activity.isStopped()) {
                    return
                }

                val intent = Intent(activity, DeepCleanActivityKillService::class.java)
                intent.putExtra("ram", PhoneBoostActivity.getTotalMemory(activity))
                activity.startActivity(intent)


            }
        }
    }
}

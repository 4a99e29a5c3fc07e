/*
 * Updates the scanning screen from messages. What 1 shows obj as the thing being scanned. What 2
 * adds a Long obj to the activity's progressSize and shows the formatted sum. Other codes are
 * ignored.
 */
package com.belnenix.autocleaner.JunkClean

import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.TextView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.FileSizeFormatter

class MessageHandler(private val activity: JunkCleanActivity) : Handler() {

    override fun handleMessage(msg: Message){
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                val junk = activity.findViewById<TextView>(R.id.loading_text)
                junk.text="Scanning ${msg.obj}"
            }
            2 -> {
                Log.d(JunkCleanActivity.logTag,"loadingJunkSize1:" + activity.progressSize)
                // obj must be a Long or this cast throws; for example, progressSize 1000 plus obj
                // 500 shows the size of 1500.
                activity.progressSize += msg.obj as Long
                val size = activity.findViewById<TextView>(R.id.loading_size);
                size.text = FileSizeFormatter.formatSize(activity.progressSize);
            }
        }
    }
}

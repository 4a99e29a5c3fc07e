package com.belnenix.autocleaner.antvirius

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.belnenix.autocleaner.R
import kotlinx.android.synthetic.main.activity_virius.*

/**
 * The scan's messages on the main thread: 1 a scanned file's folder (obj) and count (arg1), the
 * count reaching the total ends the scan on the result list; 2 counting done, the walk starts; 3 a
 * tip (obj), shown until the first folder; 4 the result list's last row is up, back leaves freely.
 */
internal class UiHandler(private val activity: ViriusActivity) : Handler(Looper.getMainLooper()) {
    /** The count of the last folder shown. */
    var shown = 0

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> if (!activity.scanFinished) {
                shown = msg.arg1
                activity.mTvTip.text = msg.obj as String
                activity.mTvProgress.text = activity.getString(R.string.virus_scanned, msg.arg1, activity.totalFileCount)
                if (msg.arg1 >= activity.totalFileCount) {
                    activity.scanFinished = true
                    for (rotation in listOf(activity.mRotationCenter, activity.mRotation1, activity.mRotation2, activity.mRotation3)) {
                        rotation.cancel()
                    }
                    activity.setupRecyclerView()
                }
            }
            2 -> activity.startScan()
            3 -> if (shown == 0) activity.mTvTip.text = msg.obj as String
            4 -> activity.finished = true
        }
    }
}

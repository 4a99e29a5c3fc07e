package com.belnenix.autocleaner.battery

import android.animation.ObjectAnimator
import android.os.Bundle
import android.widget.ImageView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R

/**
 * Battery Scan Activity
 *
 * Shows a scanning animation and opens the battery result screen after the
 * animation completes.
 */
class BatteryScanActivity : BaseActivity() {

    /**
     * Called when the activity is first created. It sets up the layout and starts
     * the scanning animation on the image view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_scan)

        // Apply rotation animation to the image view
        val scanAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_scan), "rotation", 0f, 1800f)
        // 1800 degrees over 5000 ms is five full turns at 360 degrees per second.
        scanAnimator.duration = 5000
        scanAnimator.start()
        // The listener is called when the animation ends and opens the result screen.
        scanAnimator.addListener(ScanEndListener(this))
    }
}

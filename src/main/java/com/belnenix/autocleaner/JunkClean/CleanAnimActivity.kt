/*
 * Runs the cleaning screen. It reads the projected junk size from its launch intent and shows it,
 * then starts two rotating circle animations and a background stream that reports back on the main
 * thread. The stream's emitter and observer both receive this activity. The companion's
 * openCompleteScreen lets them move on to the completion screen, which is given the size captured
 * at creation. createIntent and onCreate share extraSizeKey, so the size extra written by one is
 * read by the other.
 */
package com.belnenix.autocleaner.JunkClean

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.util.FileSizeFormatter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random

class CleanAnimActivity : BaseActivity() {

    /**
     * Starts as the size from the intent and is public, so code holding this activity can change
     * it.
     */
    var junkSize: Long = 0
    /**
     * Copy of the starting size that only onCreate sets. The completion screen therefore gets the
     * figure the screen opened with, whatever later happens to junkSize.
     */
    private var originalSize: Long = 0

    companion object {

        private var extraSizeKey = "SIZE"

        /**
         * Launch through this so the size lands under the key onCreate reads. A missing extra
         * reads back as 0.
         */
        fun createIntent(context: Context, projectedDeviceSize: Long): Intent {

            val intent = Intent(context, CleanAnimActivity::class.java)
            intent.putExtra(extraSizeKey, projectedDeviceSize)

            return intent
        }

        // Lets the scan callbacks open the completion screen
        fun openCompleteScreen(activity: CleanAnimActivity) {
            activity.launchCompleteScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_anim)

        // Without an intent both sizes stay 0, and the junk label keeps the text the layout gives
        // it.
        if (intent != null) {
            junkSize = intent.getLongExtra(extraSizeKey, 0)
            originalSize = junkSize
            val text_junk_deleted = findViewById<TextView>(R.id.junk)
            text_junk_deleted.text = FileSizeFormatter.formatSize(junkSize)
        }
        // The scan is started at the end of startAnimations, so it begins on every onCreate,
        // including after the activity is recreated.
        startAnimations()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun runScanTask() {
        // A fresh Random is made for each scan and handed to the emitter.
        val r = Random()
        // Builds a stream from CleanSizeEmitter with a Random, sets its threading through the
        // scheduler calls, and then subscribes SizeCountObserver, which gets this activity.
        val cleanSizeEmitter = Observable.create(CleanSizeEmitter(this, r))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val junkSizeConsumer = SizeCountObserver(this)
        cleanSizeEmitter.subscribe(junkSizeConsumer)
    }

    private fun startAnimations() {
        val smoothInterpolator = LinearInterpolator()
        val clean_circle_anim = AnimationUtils.loadAnimation(this, R.anim.clean_circle_rotate)
        clean_circle_anim.interpolator = smoothInterpolator
        val view_clean_circle_anim = findViewById<ImageView>(R.id.circle_scan)
        view_clean_circle_anim.setAnimation(clean_circle_anim)

        val inner_circle_anim = AnimationUtils.loadAnimation(this, R.anim.inner_circle_rotate)
        inner_circle_anim.interpolator = smoothInterpolator
        val view_inner_circle_anim = findViewById<ImageView>(R.id.circle_start)
        view_inner_circle_anim.animation = inner_circle_anim


        runScanTask()

    }
    /**
     * Passes originalSize rather than junkSize, and the third argument is a fixed 4 passed as is.
     */
    private fun launchCompleteScreen() {
        CompleteLastActivity.start(
            this,
            originalSize,
            4
        )
    }
}

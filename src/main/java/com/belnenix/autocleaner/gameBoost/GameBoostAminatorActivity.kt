/*
 * Plays a boost animation for one game. Its icon, found from the package name passed in the NAME
 * extra, shakes endlessly and fades in while a scan image spins and a text counter runs to 100.
 * BoostAnimatorEndListener handles the end of the counter. The activity registers with EventBus in
 * onCreate, unregisters in onDestroy, and finishes when an InterstitialCloseEvent arrives. When
 * the user returns to it after it was stopped, it tries to show the interstitial and finishes if
 * none is ready.
 */
package com.belnenix.autocleaner.gameBoost

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.ads.InterstitialManager
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.Module.InterstitialCloseEvent
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.CounterAnimator
import com.belnenix.autocleaner.util.SystemUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GameBoostAminatorActivity : BaseActivity() {
    lateinit var shake: Animation
    lateinit var mRotation: ObjectAnimator
    lateinit var mAlpha: ObjectAnimator
    lateinit var appPackageManager: PackageManager
    /**
     * Package of the game being boosted, read from the NAME extra. Other classes can read it, but
     * it is only set here.
     */
    var gamePackageName = ""
        private set
    /**
     * Set in onRestart so that onResume can tell a return to this screen apart from the first
     * start.
     */
    private var restarted = false

    /**
     * EventBus subscriber: closing the interstitial ends this screen.
     */
    @Subscribe
    fun InterstitialCloseEvent(event: InterstitialCloseEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booster)
        // Paired with unregister in onDestroy so that the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this)
        InterstitialManager.getInstance()
        appPackageManager = getPackageManager()
        gamePackageName = intent.getStringExtra(name)
        val icon = findViewById<ImageView>(R.id.icon)
        icon.visibility = View.VISIBLE
        icon.setImageDrawable(SystemUtils.getAppIcon(gamePackageName))

 shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        // INFINITE with REVERSE makes the shake swing back and forth for as long as the view is
        // shown.
        shake.repeatCount = Animation.INFINITE
        shake.repeatMode = Animation.REVERSE
        icon.startAnimation(shake)
        // 5800 degrees over 10000 ms with a linear interpolator gives a steady 0.58 degrees per
        // ms, which is about 16 full turns.
        mRotation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.game_scan), "rotation", 0f, 5800f)
        mAlpha = ObjectAnimator.ofFloat(icon, "alpha", 0.2f, 1.0f)
        mAlpha.setDuration(5000)
        mRotation.setDuration(10000)
        mRotation.setInterpolator(LinearInterpolator())
        mAlpha.start()
        mRotation.start()
        val textView = findViewById<TextView>(R.id.mTvProgress)
        // The counter runs to 100 over 5000 ms, the same length as the fade, so both finish
        // together. The end listener is given this activity.
        CounterAnimator.startCountAnimation(textView, 100.0, "%d%s", BoostAnimatorEndListener(this), 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRestart() {
        super.onRestart()
        restarted = true
    }

    override fun onResume() {
        super.onResume()
        // Only a return after onStop reaches this branch. The flag is cleared first, so each
        // return triggers only one attempt.
        if (restarted) {
            restarted = false
            // If showIfReady returns false, no interstitial was shown and the screen closes right
            // away. Otherwise the activity stays open until something finishes it, such as the
            // InterstitialCloseEvent handler.
            if (!InterstitialManager.getInstance().showIfReady()) {
               finish()
            }
        }
    }

    companion object {
        var name = "NAME"
            private set
        /**
         * Starts the animation for packageName without expecting a result.
         */
        fun start(context: Context, packageName: String) {
            val starter = Intent(context, GameBoostAminatorActivity::class.java)
            starter.putExtra(name, packageName)
            context.startActivity(starter)
        }
    }
}

package com.belnenix.autocleaner

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.AdUnitIds
import app.ads.NativeAdLoader
import com.belnenix.autocleaner.util.SystemUtils

/**
 * The launcher: shows the splash and its native-ad slot, and goes to MainActivity when the ad
 * fails, when the countdown ends, on skip or on the whatGoMain time-out. On the first start it
 * shows the onboarding instead, and its start button leads on.
 */
class SplashActivity : BaseActivity(), OnboardingFragment.OnStartListener {

    val whatGoMain = 1
    val handler = SplashHandler(this)
    var countDownTimer: SplashCountDownTimer? = null
    private var adReady = false

    companion object {
        private const val goMainDelay = 5000L
        private const val countdownTime = 3000L

        fun goToMainBridge(activity: SplashActivity) {
            activity.goToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<TextView>(R.id.countdown_tv).setOnClickListener(SplashSkipClickListener(this))

        if (SystemUtils.getBaseKeyFlag(this)) {
            handler.sendEmptyMessageDelayed(whatGoMain, goMainDelay)
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, OnboardingFragment())
                .commit()
        }

        NativeAdLoader().loadAd(
            this,
            AdUnitIds.nativeId,
            findViewById<LinearLayout>(R.id.mAdContainer),
            R.layout.view_admob_unified,
            SplashAdCallback(this)
        )
    }

    fun setAdReady(ready: Boolean) {
        adReady = ready
    }

    /**
     * Shows the counter over the loaded ad and goes to the main screen when it runs out.
     */
    fun startCountdown() {
        countDownTimer = SplashCountDownTimer(this, countdownTime, 1000)
        countDownTimer!!.start()
        handler.sendEmptyMessageDelayed(whatGoMain, countdownTime)
    }

    override fun onStartClicked() {
        SystemUtils.setBaseKeyFlag(this, true)
        goToMain()
    }

    private fun goToMain() {
        if (isFinishing) return
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        super.onDestroy()
    }
}

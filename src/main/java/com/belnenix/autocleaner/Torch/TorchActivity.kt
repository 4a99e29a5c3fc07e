/*
 * Flashlight screen. onCreate sets the status-bar color and layout, and asks for camera permission
 * on API 23 and up. It then lights the torch, wires the power and SOS buttons, and loads a native
 * ad into the bottom container. Each button tap calls the matching FlashlightController method and
 * flips a boolean that mirrors that button's selected state.
 */
package com.belnenix.autocleaner.Torch

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdUnitIds
import app.ads.NativeBannerLoader
import com.belnenix.autocleaner.R
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class TorchActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * True while the torch is lit; setupFlashlightButtons sets it true during onCreate, matching
     * the selected power button.
     */
    private var powerOn: Boolean = false
    /**
     * True while SOS runs; the flag and the SOS button's selected state change together on each
     * SOS tap.
     */
    private var sosOn: Boolean = false
    private var adManager: NativeBannerLoader? = null

    private fun setupAd() {
        adManager = NativeBannerLoader()
        adManager?.loadAd(
            this,
            AdUnitIds.nativeId,
            findViewById<LinearLayout>(R.id.ad_bottom_container),
            EmptyNativeAdCallback()
        )
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // The returned subscription is not stored, which the CheckResult suppression allows;
        // PermissionConsumer.instance receives one combined result for the camera permission.
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.CAMERA)
            .subscribe(PermissionConsumer.instance)
    }

    private fun setupFlashlightButtons() {
        // The screen opens lit, so the first power tap takes the turnOff branch.
        powerOn = true
        findViewById<ImageView>(R.id.flashlight_btn_power).isSelected = true
        FlashlightController.turnOn(this)

        findViewById<ImageView>(R.id.flashlight_btn_power).setOnClickListener(this)
        findViewById<ImageView>(R.id.flashlight_btn_sos).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Ids other than the two buttons match no branch and change nothing.
        when (view!!.id) {
            R.id.flashlight_btn_power -> {
                if (powerOn) {
                    FlashlightController.turnOff()
                    findViewById<ImageView>(R.id.flashlight_btn_power).isSelected = false
                } else {
                    FlashlightController.turnOn(this)
                    findViewById<ImageView>(R.id.flashlight_btn_power).isSelected = true
                }
                // Flipped after the branch so the branch reads the old state: when powerOn was
                // true the light goes off and powerOn becomes false.
                powerOn = !powerOn
            }
            R.id.flashlight_btn_sos -> {
                if (sosOn) {
                    FlashlightController.stopSos()
                    findViewById<ImageView>(R.id.flashlight_btn_sos).isSelected = false
                } else {
                    FlashlightController.startSos(this)
                    findViewById<ImageView>(R.id.flashlight_btn_sos).isSelected = true
                }
                // Same pattern as power: when sosOn was false, SOS starts and the flag becomes
                // true.
                sosOn = !sosOn
            }
        }
    }

    override fun onDestroy() {
        // Leaving the screen puts the light out and ends SOS.
        FlashlightController.stopSos()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setColor(this, resources.getColor(R.color.torch_status_bar), 0)
        setContentView(R.layout.activity_torch)

        // Runtime permissions exist from API 23 on; below it the camera is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission()
        }

        // Both setup calls look views up by id, so they must come after setContentView.
        setupFlashlightButtons()
        setupAd()
    }
}

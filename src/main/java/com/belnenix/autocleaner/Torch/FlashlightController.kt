package com.belnenix.autocleaner.Torch

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

/**
 * Switches the camera's torch through CameraManager.setTorchMode: on, off, and SOS (three short,
 * three long, three short flashes, then a pause, repeated until stopped).
 */
object FlashlightController {
    private const val DOT = 200L
    private const val DASH = 600L
    private const val GAP = 200L
    private const val PAUSE = 1400L
    private val SOS = longArrayOf(DOT, DOT, DOT, DASH, DASH, DASH, DOT, DOT, DOT)

    private var cameraManager: CameraManager? = null
    private var cameraId: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private var sosStep = 0

    /** The first camera with a flash (else the first camera); false when the device has none. */
    private fun prepare(context: Context): Boolean {
        if (cameraId == null) {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val ids = try { manager.cameraIdList } catch (e: Exception) { emptyArray<String>() }
            cameraId = ids.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: ids.firstOrNull()
            cameraManager = manager
        }
        return cameraId != null
    }

    private fun setTorch(on: Boolean) {
        val id = cameraId ?: return
        try {
            cameraManager?.setTorchMode(id, on)
        } catch (e: Exception) {
            // The camera is in use or gone: the light stays as it is.
        }
    }

    fun turnOn(context: Context) {
        if (prepare(context)) setTorch(true)
    }

    fun turnOff() {
        setTorch(false)
    }

    fun startSos(context: Context) {
        if (!prepare(context)) return
        stopSos()
        sosStep = 0
        handler.post(sosTick)
    }

    fun stopSos() {
        handler.removeCallbacks(sosTick)
        setTorch(false)
    }

    /** Each flash: the light on for its length, then off for a gap (a pause after the ninth). */
    private val sosTick: Runnable = object : Runnable {
        override fun run() {
            val flash = sosStep / 2
            val on = sosStep % 2 == 0
            setTorch(on)
            val delay = if (on) SOS[flash] else if (flash == SOS.size - 1) PAUSE else GAP
            sosStep = (sosStep + 1) % (SOS.size * 2)
            handler.postDelayed(this, delay)
        }
    }
}

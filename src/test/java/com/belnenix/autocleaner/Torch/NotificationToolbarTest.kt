package com.belnenix.autocleaner.Torch

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import com.belnenix.autocleaner.MainActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.Service.NotiService
import com.belnenix.autocleaner.tap
import com.belnenix.autocleaner.thirdpage.ItemSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationToolbarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    @Test
    fun theToolbarShowsFromTheStartWhileItsSettingIsOnAndItsTorchButtonOpensTheTorch() {
        // A new install: the setting counts as on, and the main screen starts the toolbar.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val start = shadowOf(app).nextStartedService
        assertEquals(NotiService::class.java.name, start.component!!.className)
        // Start flags 0, start id 1.
        val service = Robolectric.buildService(NotiService::class.java, start).create().startCommand(0, 1)
        // single() fails unless exactly one notification is up.
        val shown = shadowOf(notifications).allNotifications.single()
        assertTrue(shown.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)

        // The views are inflated into a parent so the torch button's click intent can be fired.
        shown.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.noti_torch).performClick()
        assertEquals(TorchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val settings = Robolectric.buildActivity(ItemSettingActivity::class.java,
            Intent(app, ItemSettingActivity::class.java).putExtra("fragment", "Settings")).setup().get()
        val toggle = settings.findViewById<SwitchCompat>(R.id.cb_noti)
        tap(toggle)
        // The shadow only records the stop, so the test destroys the service itself to run its
        // teardown.
        assertEquals(NotiService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        // Off keeps it away at the next start; on again starts it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Null: with the setting off, the main screen starts no service.
        assertNull(shadowOf(app).nextStartedService)
        tap(toggle)
        assertEquals(NotiService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun theTorchLightsOnOpeningAndItsButtonsSwitchAndBlinkIt() {
        TorchInput().run()
        val torch = Robolectric.buildActivity(TorchActivity::class.java).setup().get()
        // The torch state of camera "0", which TorchInput added.
        val light = { shadowOf(cameras).getTorchMode("0") }
        assertTrue(light())
        // The camera permission is asked for on opening.
        assertEquals(Manifest.permission.CAMERA, shadowOf(torch).lastRequestedPermission.requestedPermissions.single())

        val power = torch.findViewById<View>(R.id.flashlight_btn_power)
        tap(power)
        assertEquals(false, light())
        tap(power)
        assertEquals(true, light())

        val sos = torch.findViewById<View>(R.id.flashlight_btn_sos)
        tap(sos)
        // 40 × 100 ms = 4 s of looper time; seeing both states means it blinks.
        val seen = (1..40).map { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); light() }
        assertTrue(seen.contains(true) && seen.contains(false))
        tap(sos)
        // 2 s after SOS stops, the light must be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(false, light())
    }
}

/** A camera with a flash (the launcher's -Dlaunch.setup=com.belnenix.autocleaner.Torch.TorchInput). */
class TorchInput : Runnable {
    override fun run() {
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        // Camera "0" reports a flash, which the torch screen needs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("0", flash)
    }
}

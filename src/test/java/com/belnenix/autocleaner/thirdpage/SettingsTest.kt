package com.belnenix.autocleaner.thirdpage

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.MainActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.tap
import com.belnenix.autocleaner.util.FileSizeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import android.app.Activity

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(title: String) = Robolectric.buildActivity(ItemSettingActivity::class.java,
        Intent(app, ItemSettingActivity::class.java).putExtra("fragment", title)).setup()

    private fun page(title: String) = start(title).get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.switch(id: Int) = findViewById<SwitchCompat>(id)

    @Test
    fun settingsKeepTheirValues() {
        val first = page("Settings")
        assertTrue(first.switch(R.id.cb_noti).isChecked)
        tap(first.switch(R.id.cb_noti))
        tap(first.switch(R.id.cb_charge))
        tap(first.findViewById(R.id.temperture_unit))
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(0, dialog.listView.checkedItemPosition)
        shadowOf(dialog).clickOnItem(1)
        assertEquals("\u2103", first.text(R.id.unit))
        assertEquals("1.1.2", first.text(R.id.tv_version))

        val again = page("Settings")
        assertFalse(again.switch(R.id.cb_noti).isChecked)
        assertFalse(again.switch(R.id.cb_charge).isChecked)
        assertTrue(again.switch(R.id.cb_boost).isChecked)
        assertEquals("\u2103", again.text(R.id.unit))
        tap(again.findViewById(R.id.temperture_unit))
        assertEquals(1, (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.checkedItemPosition)

        // A re-created page (a rotation) shows its page once.
        val rotated = start("Settings").recreate().get()
        assertEquals(1, rotated.supportFragmentManager.fragments.count { it.id == R.id.mFragmentContainer })
    }

    @Test
    fun eachReminderSwitchKeepsItsOwnValue() {
        val settings = page("Settings")
        tap(settings.findViewById(R.id.notify_setting))
        val started = shadowOf(app).nextStartedActivity
        val reminders = Robolectric.buildActivity(NotificationSettingActivity::class.java, started).setup().get()
        val rows = reminders.findViewById<RecyclerView>(R.id.mRv)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        tap(rows.getChildAt(1).findViewById(R.id.switchVm))

        val again = Robolectric.buildActivity(NotificationSettingActivity::class.java, started).setup().get()
        val rows2 = again.findViewById<RecyclerView>(R.id.mRv)
        rows2.measure(0, 0); rows2.layout(0, 0, 1000, 2000)
        val checked = (0 until 6).map { rows2.getChildAt(it).findViewById<SwitchCompat>(R.id.switchVm).isChecked }
        assertEquals(listOf(true, false, true, true, true, true), checked)
        assertTrue(page("Settings").switch(R.id.cb_noti).isChecked)
    }

    @Test
    fun deviceStatusShowsTheDevicesFigures() {
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250))

        val status = page("Device Status")
        assertEquals(FileSizeFormatter.formatSize(3L shl 30) + " / " + FileSizeFormatter.formatSize(4L shl 30),
            status.text(R.id.ram_usage))
        assertEquals(FileSizeFormatter.formatSize(750L * 4096) + " / " + FileSizeFormatter.formatSize(1000L * 4096),
            status.text(R.id.storage_usage))
        assertEquals("77.0\u2109", status.text(R.id.battery_temperature))
        val dm = app.resources.displayMetrics
        assertEquals("${dm.widthPixels} x ${dm.heightPixels}", status.text(R.id.screen_resolution))
    }

    @Test
    fun aLowRatingSendsMailAndAHighOneOpensTheStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val intents = listOf(R.id.star2, R.id.star5).map { star ->
            tap(main.findViewById(R.id.item_my_like_rate_us))
            val dialog = ShadowDialog.getLatestDialog()
            // The star intro runs on a timer for about three seconds; the stars answer after it.
            val rate = main.supportFragmentManager.findFragmentByTag("rate")!!
            while (ReflectionHelpers.getField<Int>(rate, "animStep") < 5 || ReflectionHelpers.getField<Boolean>(rate, "animating")) {
                Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
            }
            tap(dialog.findViewById(star))
            tap(dialog.findViewById(R.id.submit))
            assertFalse(dialog.isShowing)
            shadowOf(main).nextStartedActivity
        }
        assertEquals(Intent.ACTION_CHOOSER, intents[0].action)
        val mail = intents[0].getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(Intent.ACTION_VIEW, intents[1].action)
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, intents[1].dataString)
    }
}

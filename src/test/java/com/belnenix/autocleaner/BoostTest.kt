package com.belnenix.autocleaner

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.Module.RunServiceModel
import com.belnenix.autocleaner.PhoneBoost.Anim_Clean_PlaneActivity
import com.belnenix.autocleaner.PhoneBoost.BoostOverOrea.PhotoBoostOPActivity
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.AppItemRegistry
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.BoostWindowActivity
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.DeepCleanActivityKillService
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.PhoneBoostActivity
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.home.FunctionAdapter
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BoostTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun install(vararg names: String) {
        for (name in names) {
            val info = PackageInfo()
            info.packageName = name
            info.applicationInfo = ApplicationInfo()
            info.applicationInfo.packageName = name
            info.applicationInfo.name = name
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun boostListsUserAppsCountsTicksAndStartsTheRocket() {
        install("com.example.notes", "com.example.chess", "com.example.radio")
        val activity = Robolectric.buildActivity(PhotoBoostOPActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_app)
        // The list is loaded on an io thread and delivered on the main looper.
        for (i in 0 until 100) {
            if (list.adapter != null) break
            Thread.sleep(20); idle()
        }
        val apps = SystemUtilsNames()
        assertTrue(apps.containsAll(listOf("com.example.notes", "com.example.chess", "com.example.radio")))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Row 0 is the empty ad slot; the rows after it are the apps.
        assertEquals(apps.size + 1, list.adapter!!.itemCount)
        val button = activity.findViewById<Button>(R.id.btn_boost_apps)
        assertEquals("Boost ${apps.size} apps", button.text.toString())
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.app_choose).performClick()
        assertEquals("Boost ${apps.size - 1} apps", button.text.toString())

        button.performClick()
        val rocket = nextStarted()
        assertEquals(Anim_Clean_PlaneActivity::class.java.name, rocket.component!!.className)
        assertEquals((apps.size - 1).toLong(), rocket.getLongExtra("count", -1))
        assertEquals(1, rocket.getIntExtra("type", -1))
    }

    private fun SystemUtilsNames() = com.belnenix.autocleaner.util.SystemUtils.getUserAppPackageNames()

    @Test
    fun rocketEndsOnTheResultScreenWithItsCountAndType() {
        val intent = Intent(app, Anim_Clean_PlaneActivity::class.java).putExtra("count", 4L).putExtra("type", 1)
        val controller = Robolectric.buildActivity(Anim_Clean_PlaneActivity::class.java, intent).setup()
        idle(5000)
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        assertEquals(4L, result.getLongExtra("count", -1))
        assertEquals(1, result.getIntExtra("type", -1))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun resultScreenShowsItsTypeStoresTheTimeAndGoesHome() {
        val intent = Intent(app, CompleteLastActivity::class.java).putExtra("count", 4L).putExtra("type", 1)
        val activity = Robolectric.buildActivity(CompleteLastActivity::class.java, intent).setup().get()
        assertEquals("4 Apps", activity.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("4 Apps Hibernated", activity.findViewById<TextView>(R.id.complete_tip).text.toString())
        val stored = PreferenceHelper.getInstance(app).getLong(AppConstants.boostLastTimeKey, 0)
        assertTrue(System.currentTimeMillis() - stored < 60_000)
        // No interstitial (the stand-in has none): the result shows when the star animation ends.
        idle(2500)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rel_last).visibility)
        assertTrue(activity.findViewById<RecyclerView>(R.id.mRvFucation).adapter is FunctionAdapter)

        activity.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun preOreoScanGoesOnToTheRunningAppsAndCleanStopsTheTicked() {
        val boost = Robolectric.buildActivity(PhoneBoostActivity::class.java).setup().get()
        // The scan's handler messages: the bytes found, then the end of the scan.
        val handler = ReflectionField(boost, "handler") as android.os.Handler
        handler.handleMessage(Message.obtain().apply { what = 1; data = Bundle().apply { putLong("temp", 300L * 1024 * 1024) } })
        assertEquals("300.00", boost.findViewById<TextView>(R.id.ram).text.toString())
        handler.handleMessage(Message.obtain().apply { what = 2 })
        val next = nextStarted()
        assertEquals(DeepCleanActivityKillService::class.java.name, next.component!!.className)
        assertEquals(300L * 1024 * 1024, next.getLongExtra("ram", -1))

        install("com.example.notes", "com.example.chess")
        AppItemRegistry.items.clear()
        AppItemRegistry.items.add(RunServiceModel("Notes", null, null, "com.example.notes", 200L * 1024 * 1024, 0, null))
        AppItemRegistry.items.add(RunServiceModel("Chess", null, null, "com.example.chess", 100L * 1024 * 1024, 0, null))
        val clean = Robolectric.buildActivity(DeepCleanActivityKillService::class.java, next).setup().get()
        val list = clean.findViewById<RecyclerView>(R.id.ser_rec)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        assertEquals("2", clean.findViewById<TextView>(R.id.select_num).text.toString())
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.app_choose).performClick()
        assertEquals("1", clean.findViewById<TextView>(R.id.select_num).text.toString())
        assertEquals("200.00", clean.findViewById<TextView>(R.id.ram).text.toString())

        // Without the accessibility service: the ticked apps are stopped and the rocket shows the
        // freed bytes (type 0).
        clean.findViewById<Button>(R.id.btn_boost).performClick()
        val rocket = nextStarted()
        assertEquals(Anim_Clean_PlaneActivity::class.java.name, rocket.component!!.className)
        assertEquals(200L * 1024 * 1024, rocket.getLongExtra("count", -1))
        assertEquals(0, rocket.getIntExtra("type", -1))
        assertTrue(clean.isFinishing)
    }

    private fun ReflectionField(target: Any, name: String): Any? {
        val field = target.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return field.get(target)
    }
}

package com.belnenix.autocleaner

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.Module.FunctionItem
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
import com.belnenix.autocleaner.util.SystemUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BoostTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun install(vararg names: String) {
        for (name in names) {
            val info = PackageInfo()
            info.packageName = name
            // Without an ApplicationInfo, the installed package would not count as a user app.
            info.applicationInfo = ApplicationInfo().also { it.packageName = name }
            shadowOf(app.packageManager).installPackage(info)
        }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * 8000 px tall, so every row of these short lists is bound at once and can be reached by its
     * position.
     */
    private fun layOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list
    }

    /**
     * Clicks the row's checkbox itself; clicking the row view is not what ticks it.
     */
    private fun tick(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.app_choose).performClick()

    @Test
    fun boostListsUserAppsCountsTicksAndStartsTheRocket() {
        install("com.example.notes", "com.example.chess", "com.example.radio")
        val activity = Robolectric.buildActivity(PhotoBoostOPActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_app)
        // The list is loaded on an io thread and delivered on the main looper.
        until("the app list") { list.adapter != null }
        val apps = SystemUtils.getUserAppPackageNames()
        assertTrue(apps.containsAll(listOf("com.example.notes", "com.example.chess", "com.example.radio")))
        // Row 0 is the ad slot, empty with the ads stand-in; the rows after it are the apps.
        assertEquals(apps.size + 1, layOut(list).adapter!!.itemCount)
        val button = activity.findViewById<Button>(R.id.btn_boost_apps)
        assertEquals("Boost ${apps.size} apps", button.text.toString())
        // Row 1 is the first app, because row 0 is the ad slot.
        tick(list, 1)
        assertEquals("Boost ${apps.size - 1} apps", button.text.toString())

        button.performClick()
        val rocket = nextStarted()
        assertEquals(Anim_Clean_PlaneActivity::class.java.name, rocket.component!!.className)
        // The rocket carries the number of ticked apps.
        assertEquals((apps.size - 1).toLong(), rocket.getLongExtra("count", -1))
        assertEquals(1, rocket.getIntExtra("type", -1))
    }

    @Test
    fun ticksStayWithTheirAppsInRecycledRowsAndAnAppGoneMeanwhileKeepsItsRow() {
        // Twenty apps in a 200 px list: only a few rows fit, so scrolling reuses row views.
        install(*(1..20).map { "com.example.app$it" }.toTypedArray())
        val activity = Robolectric.buildActivity(PhotoBoostOPActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_app)
        until("the app list") { list.adapter != null }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 200)
        // Unticks the first app. Its view is later reused for other apps, which must still show as
        // ticked.
        tick(list, 1)
        val count = activity.boostCount
        val gone = activity.appPackages.last()
        // Removed after the list was loaded. The list keeps the row, and the count must not
        // change.
        shadowOf(app.packageManager).deletePackage(gone)
        // Row by row to the end, so the unticked row's view comes back for other apps.
        repeat(20) {
            list.scrollBy(0, 64)
            // Skips the ad row (0) and the unticked row (1). Every other bound row must stay
            // ticked.
            val rows = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filter { it.adapterPosition > 1 }
            assertTrue(rows.all { it.itemView.findViewById<CheckBox>(R.id.app_choose).isChecked })
        }
        assertEquals(count, activity.boostCount)
        // The last app sits at position appPackages.size, one past its index because of the ad
        // row.
        assertEquals(gone, list.findViewHolderForAdapterPosition(activity.appPackages.size)!!.itemView.findViewById<TextView>(R.id.app_name).text)
        // Scrolls back past the top, whatever the content height.
        list.scrollBy(0, -100_000)
        assertFalse(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.app_choose).isChecked)
    }

    @Test
    fun rocketEndsOnTheResultScreenWithItsCountAndType() {
        val intent = Intent(app, Anim_Clean_PlaneActivity::class.java).putExtra("count", 4L).putExtra("type", 1)
        val rocket = Robolectric.buildActivity(Anim_Clean_PlaneActivity::class.java, intent).setup().get()
        // Five seconds of looper time runs the rocket animation through to the start of the result
        // screen.
        idle(5000)
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        assertEquals(4L, result.getLongExtra("count", -1))
        assertEquals(1, result.getIntExtra("type", -1))
        assertTrue(rocket.isFinishing)
    }

    @Test
    fun resultScreenShowsItsTypeStoresTheTimeAndGoesHome() {
        val intent = Intent(app, CompleteLastActivity::class.java).putExtra("count", 4L).putExtra("type", 1)
        val activity = Robolectric.buildActivity(CompleteLastActivity::class.java, intent).setup().get()
        assertEquals("4 Apps", activity.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("4 Apps Hibernated", activity.findViewById<TextView>(R.id.complete_tip).text.toString())
        val stored = PreferenceHelper.getInstance(app).getLong(AppConstants.boostLastTimeKey, 0)
        // The result screen stores the current time as the last boost. Checked within a minute, so
        // a slow run still passes.
        assertTrue(System.currentTimeMillis() - stored < 60_000)
        // No interstitial (the stand-in has none): the result shows when the star animation ends.
        idle(2500)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rel_last).visibility)
        // The ad header and four of the seven functions.
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.mRvFucation).adapter!!.itemCount)

        // Back leads to the main screen, not to the previous activity.
        activity.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun boostWithinThreeMinutesGoesStraightToTheResult() {
        // A boost stored just now counts as recent, so tapping boost skips the scan.
        PreferenceHelper.getInstance(app).putLong(AppConstants.boostLastTimeKey, System.currentTimeMillis())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = FunctionAdapter(activity, false)
        // The adapter shows 4 of its 7 functions at random: make sure the boost card is one.
        if (adapter.displayFunctions.none { it.title == adapter.titles[0] }) {
            // Puts the boost card (titles[0]) into the shown set, so the random choice cannot
            // leave it out.
            adapter.displayFunctions[0] = FunctionItem(adapter.titles[0], 0, "", "")
        }
        val list = layOut(RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter })
        // +1 for the header row in front of the functions.
        val position = 1 + adapter.displayFunctions.indexOfFirst { it.title == adapter.titles[0] }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        assertEquals(0, result.getIntExtra("type", -1))
    }

    @Test
    fun preOreoScanGoesOnToTheRunningAppsAndCleanStopsTheTicked() {
        val boost = Robolectric.buildActivity(PhoneBoostActivity::class.java).setup().get()
        // The scan thread's messages to the handler: bytes found, then the end of the scan.
        val handler = PhoneBoostActivity::class.java.getDeclaredField("handler").also { it.isAccessible = true }.get(boost) as Handler
        // 300 shl 20 = 314,572,800 bytes (300 MiB), which the screen shows in MiB with two
        // decimals.
        handler.handleMessage(Message.obtain().also { it.what = 1; it.data = Bundle().also { b -> b.putLong("temp", 300L shl 20) } })
        assertEquals("300.00", boost.findViewById<TextView>(R.id.ram).text.toString())
        handler.handleMessage(Message.obtain().also { it.what = 2 })
        val next = nextStarted()
        assertEquals(DeepCleanActivityKillService::class.java.name, next.component!!.className)
        // "ram" carries the byte count found, not the MiB figure shown.
        assertEquals(300L shl 20, next.getLongExtra("ram", -1))

        // The registry is static and shared between tests, so it is cleared before it is filled.
        AppItemRegistry.items.clear()
        AppItemRegistry.items.add(RunServiceModel("Notes", null, null, "com.example.notes", 200L shl 20, 0, null))
        AppItemRegistry.items.add(RunServiceModel("Chess", null, null, "com.example.chess", 100L shl 20, 0, null))
        val clean = Robolectric.buildActivity(DeepCleanActivityKillService::class.java, next).setup().get()
        // Every running app starts ticked.
        assertEquals("2", clean.findViewById<TextView>(R.id.select_num).text.toString())
        tick(layOut(clean.findViewById(R.id.ser_rec)), 1)
        assertEquals("1", clean.findViewById<TextView>(R.id.select_num).text.toString())
        // Only the 200 MiB app is still ticked, so its 200 shl 20 bytes show as "200.00".
        assertEquals("200.00", clean.findViewById<TextView>(R.id.ram).text.toString())

        // Power mode off: the ticked apps are stopped here and the rocket shows the freed bytes
        // (type 0).
        clean.findViewById<Button>(R.id.btn_boost).performClick()
        val rocket = nextStarted()
        assertEquals(Anim_Clean_PlaneActivity::class.java.name, rocket.component!!.className)
        // With power mode off, "count" carries the freed bytes rather than an app count.
        assertEquals(200L shl 20, rocket.getLongExtra("count", -1))
        assertEquals(0, rocket.getIntExtra("type", -1))
        assertTrue(clean.isFinishing)
    }

    @Test
    fun scanOnOreoAndLaterGoesOnToTheRunningAppsAfterAPause() {
        val controller = Robolectric.buildActivity(PhoneBoostActivity::class.java).setup()
        // A pause (a dialog over the screen) holds the scan; the resume lets it go on.
        controller.pause()
        // The scan runs on its own thread, so this sleeps in real time; looper idling would not
        // hold that thread.
        Thread.sleep(400)
        controller.resume()
        until("the running apps") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(DeepCleanActivityKillService::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun powerModeCleanOpensEachAppsDetailsPageThenTheResult() {
        install("com.example.notes")
        // Enabling HelpService and the overlay permission makes the power mode switch start
        // checked.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            app.packageName + "/" + HelpService::class.java.name)
        ShadowSettings.setCanDrawOverlays(true)
        AppItemRegistry.items.clear()
        AppItemRegistry.items.add(RunServiceModel("Notes", null, null, "com.example.notes", 1024L, 0, null))
        val clean = Robolectric.buildActivity(DeepCleanActivityKillService::class.java,
            Intent(app, DeepCleanActivityKillService::class.java).putExtra("ram", 1024L)).setup().get()
        assertTrue(clean.findViewById<SwitchCompat>(R.id.cb_power_mode).isChecked)
        clean.findViewById<Button>(R.id.btn_boost).performClick()
        val window = nextStarted()
        assertEquals(BoostWindowActivity::class.java.name, window.component!!.className)

        // While the window runs, HelpService may press force stop on the details pages it opens.
        val controller = Robolectric.buildActivity(BoostWindowActivity::class.java, window).create()
        assertTrue(BoostWindowActivity.active)
        controller.start().resume().visible()
        // 2.5 s of looper time is enough for one app's page and the result.
        idle(2500)
        // The last started first: the result, after the app's details page.
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        assertEquals(1024L, result.getLongExtra("count", -1))
        val details = nextStarted()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("com.example.notes", details.data!!.schemeSpecificPart)
        assertTrue(controller.get().isFinishing)
        assertFalse(BoostWindowActivity.active)
    }
}

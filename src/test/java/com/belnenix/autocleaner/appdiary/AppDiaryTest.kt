package com.belnenix.autocleaner.appdiary

import android.app.usage.UsageStatsManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.until
import com.belnenix.autocleaner.appManage.AppManagerInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.util.Calendar

/**
 * The diary's input, for the tests and for the launcher (-Dlaunch.setup=com.belnenix.autocleaner.appdiary.AppDiaryInput):
 * the app manager's three apps with usage stats. Today: Beta Maps 40 min (last used 10 s ago), Alpha
 * Notes 25 min (30 s ago); Gamma Chat 50 min yesterday. This year: Alpha 5 h, Gamma 3 h, Beta 2 h
 * (and an older bucket of 1 h).
 */
class AppDiaryInput : Runnable {
    override fun run() {
        AppManagerInput().run()
        val now = System.currentTimeMillis()
        // Local midnight today; the daily buckets start here.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
        val min = 60_000L
        val hour = 60 * min
        // The most recent last use comes first on the Today page: Beta (10 s ago) before Alpha (30
        // s ago). Total 40 + 25 = 65 min.
        stats(UsageStatsManager.INTERVAL_DAILY, "beta", today, now, now - 10_000, 40 * min)
        stats(UsageStatsManager.INTERVAL_DAILY, "alpha", today, now, now - 30_000, 25 * min)
        // This bucket ends one millisecond before midnight, so it is yesterday's and Gamma is not
        // listed today.
        stats(UsageStatsManager.INTERVAL_DAILY, "gamma", today - 24 * hour, today - 1, today - 2 * hour, 50 * min)
        stats(UsageStatsManager.INTERVAL_YEARLY, "alpha", now - 30 * 24 * hour, now, now - 30_000, 5 * hour)
        stats(UsageStatsManager.INTERVAL_YEARLY, "gamma", now - 30 * 24 * hour, now, now - 20_000, 3 * hour)
        stats(UsageStatsManager.INTERVAL_YEARLY, "beta", now - 30 * 24 * hour, now, now - 10_000, 2 * hour)
        // The older bucket, 60 to 30 days back: the expected Beta "2 hours" and year total 10 = 5
        // + 3 + 2 leave it out.
        stats(UsageStatsManager.INTERVAL_YEARLY, "beta", now - 60 * 24 * hour, now - 30 * 24 * hour, now - 40_000, hour)
    }

    /**
     * app is the part after "com.example.".
     */
    private fun stats(interval: Int, app: String, first: Long, last: Long, used: Long, foreground: Long) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(manager).addUsageStats(interval, UsageStatsBuilder.newBuilder().setPackageName("com.example.$app")
            .setFirstTimeStamp(first).setLastTimeStamp(last).setLastTimeUsed(used).setTotalTimeInForeground(foreground).build())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AppDiaryTest {
    private val controller by lazy { Robolectric.buildActivity(DiaryActivity::class.java).setup() }

    private fun page(position: Int): View {
        until("diary shown") { controller.get().findViewById<ViewPager>(R.id.viewPager) != null }
        val pager = controller.get().findViewById<ViewPager>(R.id.viewPager)
        // Selecting the tab that is already current would not change the page, so select only when
        // it differs.
        if (pager.currentItem != position) {
            controller.get().findViewById<View>(R.id.tabs).let { (it as com.google.android.material.tabs.TabLayout).getTabAt(position)!!.select() }
        }
        val diary = controller.get().supportFragmentManager.fragments.single { it is DiaryFragment }
        lateinit var view: View
        // Pages are child fragments of DiaryFragment, tagged by FragmentPagerAdapter as
        // "android:switcher:<pager id>:<position>".
        until("page $position") { diary.childFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$position")?.view?.let { view = it } != null }
        return view
    }

    /** The rows below the totals row: (rank, label, last use, time). */
    private fun rows(position: Int): List<List<String>> {
        val list = page(position).findViewById<RecyclerView>(R.id.recycler_view)
        until("page $position listed") { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        // Row 0 is the totals row.
        return (1 until list.childCount).map { i ->
            listOf(R.id.rank, R.id.app_title, R.id.app_last_time, R.id.app_total_time).map { list.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }
    }

    private fun total(position: Int) = page(position).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        .findViewById<TextView>(R.id.time_spent).text.toString()

    @Test
    fun todayListsTheAppsUsedTodayByLastUseWithTheirTotal() {
        AppDiaryInput().run()
        val rows = rows(0)
        assertEquals(listOf("1" to "Beta Maps", "2" to "Alpha Notes"), rows.map { it[0] to it[1] })
        assertEquals(listOf("40 mins", "25 mins"), rows.map { it[3] })
        // Today's last-use text has no year; the yearly page adds a four-digit year.
        assertTrue(rows[0][2], rows[0][2].matches(Regex("Last used \\d\\d/\\d\\d/\\d\\d:\\d\\d")))
        assertEquals("Time spent today: 65 min", total(0))
    }

    @Test
    fun thisYearListsTheAppsByForegroundTimeWithTheirTotal() {
        AppDiaryInput().run()
        val rows = rows(1)
        assertEquals(listOf("Alpha Notes", "Gamma Chat", "Beta Maps"), rows.map { it[1] })
        assertEquals(listOf("5 hours", "3 hours", "2 hours"), rows.map { it[3] })
        assertTrue(rows[0][2], rows[0][2].matches(Regex("Last used \\d{4}/\\d\\d/\\d\\d/\\d\\d:\\d\\d")))
        // 5 + 3 + 2 hours.
        assertEquals("Time spent this year: 10 hours", total(1))
    }

    @Test
    fun withoutUsageAccessTheGrantPanelShowsAndAGrantListsTheApps() {
        // The page opens before any input is run.
        val today = page(0)
        until("grant panel") { today.findViewById<View>(R.id.grant_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, today.findViewById<View>(R.id.recycler_view).visibility)
        today.findViewById<View>(R.id.grant_button).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)

        AppDiaryInput().run()
        // The list is loaded again on resume; a grant alone does not refill it.
        controller.pause().resume()
        assertEquals(listOf("Beta Maps", "Alpha Notes"), rows(0).map { it[1] })
    }
}

package com.belnenix.autocleaner

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.Dialogs.ConfirmDialog
import com.belnenix.autocleaner.home2.DashboardFragment
import com.belnenix.autocleaner.home2.DashboardViewModel
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.belnenix.autocleaner.util.SystemUtils
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs only tasks due now; delayed tasks wait.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    private fun showTab(main: MainActivity, index: Int): View {
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = index
        idle()
        // The first fragment both resumed and shown is taken as the current tab's.
        return main.supportFragmentManager.fragments.first { it.isResumed && it.view!!.isShown }.requireView()
    }

    @Test
    fun firstStartShowsTheOnboardingAndStartLeadsToMain() {
        // False marks a first start; the start button sets it to true.
        SystemUtils.setBaseKeyFlag(app, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertFalse(splash.isFinishing)
        splash.findViewById<View>(R.id.check_charge).performClick()
        // The charge monitor defaults to on; the click turns it off.
        assertFalse(PreferenceHelper.getInstance(app).getBooleanDefaultTrue(AppConstants.chargeMonitorKey)!!)

        splash.findViewById<View>(R.id.start).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(SystemUtils.getBaseKeyFlag(app))
    }

    @Test
    fun privacyLinkOpensThePrivacyPageAndCloseEndsIt() {
        SystemUtils.setBaseKeyFlag(app, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val text = splash.findViewById<TextView>(R.id.tv_privacy).text as Spanned
        // single() fails if the privacy text gains a second link.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(splash.findViewById(R.id.tv_privacy))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(Privacy::class.java.name, intent.component!!.className)

        val privacy = Robolectric.buildActivity(Privacy::class.java, intent).setup().get()
        privacy.findViewById<View>(R.id.img_close).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun laterStartGoesFromSplashToMainByItself() {
        SystemUtils.setBaseKeyFlag(app, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun eachTabShowsItsContent() {
        // A sticky broadcast that is already there when the screen starts: 57 of a scale of 100
        // reads "57%".
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100))
        // Installed 5 × 3,600,000 ms ago, which the profile tab shows as "5 hours".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - 5 * 3_600_000L
        val main = startMain()
        assertEquals(3, main.findViewById<TabLayout>(R.id.main_tab).tabCount)

        val battery = showTab(main, 0)
        assertEquals("57%", battery.findViewById<TextView>(R.id.percent).text.toString())
        // The ad header and four of the seven functions.
        assertEquals(5, battery.findViewById<RecyclerView>(R.id.mRvFucation).adapter!!.itemCount)

        val dashboard = showTab(main, 1)
        // Any percent but 0 gives the first toolbar colour.
        assertEquals(main.getColor(R.color.toolbar_color),
            (dashboard.findViewById<Toolbar>(R.id.toolBar).background as ColorDrawable).color)
        val card = dashboard.findViewById<View>(R.id.app_lock)
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Down scales the icon to 1.05; cancel puts it back to 1.
        assertEquals(1.05f, dashboard.findViewById<View>(R.id.iv_lock).scaleX)
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        assertEquals(1f, dashboard.findViewById<View>(R.id.iv_lock).scaleX)

        // A percent that comes while the home tab's and the dashboard's views are gone reaches the
        // views made next.
        val dashboardFragment = main.supportFragmentManager.fragments.first { it is DashboardFragment }
        showTab(main, 0)
        // Detaching destroys the dashboard's view, so the new percent arrives while no view
        // exists.
        main.supportFragmentManager.beginTransaction().detach(dashboardFragment).commitNow()
        // 0 is the one percent that gives the second colour.
        ViewModelProviders.of(main).get(DashboardViewModel::class.java).setPercent(0)
        main.supportFragmentManager.beginTransaction().attach(dashboardFragment).commitNow()
        assertEquals(main.getColor(R.color.toolbar_color_2),
            (dashboardFragment.requireView().findViewById<Toolbar>(R.id.toolBar).background as ColorDrawable).color)

        val home = showTab(main, 2)
        assertEquals("5 hours", home.findViewById<TextView>(R.id.tv_value_usage).text.toString())
        home.findViewById<View>(R.id.item_my_email).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("[Auto Cleaner][1.1.2]["))
        // Without a mail app the chooser cannot start: a toast says so.
        shadowOf(app).checkActivities(true)
        home.findViewById<View>(R.id.item_my_email).performClick()
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = startMain()
        // Back asks first; cancel closes the dialog and keeps the screen.
        main.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        dialog.findViewById<View>(R.id.dialog_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        assertTrue(main.isFinishing)
    }
}

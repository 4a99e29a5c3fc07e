package com.belnenix.autocleaner

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.AppLocker.ApplockerService
import com.belnenix.autocleaner.AppLocker.ChoiseLockActivity
import com.belnenix.autocleaner.AppLocker.SecondActivity
import com.belnenix.autocleaner.AppLocker.util.ApplockSettingActivity
import com.belnenix.autocleaner.AppLocker.util.LockLauncher
import com.belnenix.autocleaner.AppLocker.util.PasswordStore
import com.belnenix.autocleaner.Module.AppLockModel
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.leo.gesturelibray.enums.LockMode
import com.leo.gesturelibray.util.ConfigUtil
import com.leo.gesturelibray.view.CustomLockView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The app lock on Robolectric: choosing apps, the lock switch, the pattern screen and the
 * foreground watch. The fixed screen size gives the pattern view a known size for draw.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLockTest {
    private val app = RuntimeEnvironment.getApplication()
    private val game = "com.example.game"

    @Before
    fun fresh() {
        // The service's flag outlives a test's application.
        ApplockerService.setLocked(true)
    }

    private fun install(pkg: String, label: String) {
        // Installed through the shadow package manager so the app list and logo lookups find the
        // package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
    }

    private fun savePattern(pattern: String) {
        // A saved pattern lets the lock screen verify; without one a verify request is refused.
        // init must come before getInstance.
        ConfigUtil.init(app)
        ConfigUtil.getInstance().putString(AppConstants.passKeyMap, pattern)
    }

    /**
     * Runs the main looper's tasks that fall due within ms of fake time.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup takes the activity through create, start and resume.
     */
    private fun lockScreen(intent: Intent): Activity = Robolectric.buildActivity(SecondActivity::class.java, intent).setup().get()

    private fun lockScreen(mode: LockMode, logo: String? = null) = lockScreen(
        Intent(app, SecondActivity::class.java).putExtra(AppConstants.intentSecondActivityKeyMap, mode)
            .putExtra(AppConstants.appLockLogoTag, logo)
    )

    /** A finger drawn through the given dots (0-8, row by row) of the pattern view. */
    private fun draw(activity: Activity, dots: String) {
        val view = activity.findViewById<CustomLockView>(R.id.lv_lock)
        // The grid is taken as a square of 3 by 3 cells centred in the view. For example a 300 by
        // 400 view gives cells of 100, and dot 5 (row 1, column 2) lands at 250, 200.
        val cell = minOf(view.width, view.height) / 3f
        val points = dots.map { it.digitToInt() }.map {
            floatArrayOf((view.width - 3 * cell) / 2 + cell * (it % 3 + 0.5f), (view.height - 3 * cell) / 2 + cell * (it / 3 + 0.5f))
        }
        val t = SystemClock.uptimeMillis()
        // One touch stream: down on the first dot, one move per later dot, each 1 ms apart, then
        // up on the last.
        points.forEachIndexed { k, p ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + k, if (k == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, p[0], p[1], 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.size, MotionEvent.ACTION_UP, points.last()[0], points.last()[1], 0))
    }

    private fun hint(activity: Activity) = activity.findViewById<TextView>(R.id.tv_hint).text.toString()

    @Test
    fun checkingAnAppLocksItAndTheSwitchAsksForAPattern() {
        install(game, "Space Game")
        val activity = Robolectric.buildActivity(ChoiseLockActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.applistrecycle)
        // The list fills in the background; rows must be shown before the game's row is looked up.
        until("the app list") { list.childCount >= 2 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_app_label).text == "Space Game" }
        val box = row.findViewById<CheckBox>(R.id.cb_lock)
        val dao = GlobalHolder.daoSession!!.appLockModelDao

        // Checking stores the package and starts the lock service; unchecking removes the package
        // again.
        box.performClick()
        assertEquals(listOf(game), dao.loadAll().map { it.packageName })
        assertEquals(ApplockerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        box.performClick()
        assertTrue(dao.loadAll().isEmpty())

        // With no saved pattern, turning the lock on stores the flag and asks for a new pattern.
        activity.findViewById<SwitchCompat>(R.id.cb_lock).performClick()
        assertTrue(PreferenceHelper.getInstance(app).getBoolean(AppConstants.appLockTag))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SecondActivity::class.java.name, next.component!!.className)
        assertEquals(LockMode.SETTING_PASSWORD, next.getSerializableExtra(AppConstants.intentSecondActivityKeyMap))
    }

    @Test
    fun theSwitchAsksForUsageAccessFirst() {
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Usage access denied: the switch must send the user to settings instead of starting the
        // service.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val controller = Robolectric.buildActivity(ChoiseLockActivity::class.java).setup()
        controller.get().findViewById<SwitchCompat>(R.id.cb_lock).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the posted start of the settings screen run.
        idleFor(0)
        val settings = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.action)
        assertNull(shadowOf(app).nextStartedService)

        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // Coming back from settings with access now allowed finishes turning the lock on.
        shadowOf(controller.get()).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(ApplockerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(LockMode.SETTING_PASSWORD, shadowOf(app).nextStartedActivity.getSerializableExtra(AppConstants.intentSecondActivityKeyMap))
    }

    @Test
    fun verifyShowsTheAppsLogoCountsDownWrongTriesAndLetsTheRightOneThrough() {
        install(game, "Space Game")
        // Dots 0, 1, 2 and 5: the top row, then one down the right side.
        savePattern("0125")
        val activity = lockScreen(LockMode.VERIFY_PASSWORD, game)
        assertNotNull(activity.findViewById<ImageView>(R.id.img_logo).drawable)
        // Each wrong pattern lowers the tries left in the hint, from 2 to 1.
        draw(activity, "0123")
        assertEquals("Password is wrong, you can also enter 2 times", hint(activity))
        draw(activity, "3456")
        assertEquals("Password is wrong, you can also enter 1 times", hint(activity))
        draw(activity, "0125")
        assertTrue(activity.isFinishing)

        // Back leaves for the home screen, not for the app behind.
        val again = lockScreen(LockMode.VERIFY_PASSWORD, game)
        // Back is sent as a key down and up pair, as a real key press is.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) again.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun changingThePatternFromTheSettingsNeedsTheOldOne() {
        savePattern("0125")
        val settings = Robolectric.buildActivity(ApplockSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.change_password).performClick()
        // The settings screen only starts the lock screen; its intent is replayed here to build
        // it.
        val activity = lockScreen(shadowOf(app).nextStartedActivity)
        assertEquals("Please enter the original password", hint(activity))
        draw(activity, "0125")
        assertEquals("Please enter a new password", hint(activity))
        // A new pattern is drawn twice to confirm it; only then is it saved and the screen closes.
        draw(activity, "3678")
        draw(activity, "3678")
        assertTrue(activity.isFinishing)
        assertEquals("3678", PasswordStore.getSavedPassword(app))
    }

    @Test
    fun onlySettingAPatternOpensWithoutASavedOne() {
        // Without a saved pattern a verify request is refused with a toast and no screen opens.
        LockLauncher.launch(LockMode.VERIFY_PASSWORD, app)
        assertEquals("Please set your password first", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theServiceAsksForThePatternWhenALockedAppComesToTheForeground() {
        // The game is locked and the lock is on, so the prompt depends only on the game coming to
        // the front.
        GlobalHolder.daoSession!!.appLockModelDao.insert(AppLockModel(null, game))
        PreferenceHelper.getInstance(app).putBoolean(AppConstants.appLockTag, true)
        savePattern("0125")
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        fun foreground(pkg: String) {
            // The sleeps give each event a timestamp of its own, and a second of looper time lets
            // the service react.
            Thread.sleep(2)
            usage.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND)
            Thread.sleep(2)
            idleFor(1000)
        }
        // Created and started with no flags and start id 1.
        Robolectric.buildService(ApplockerService::class.java).create().startCommand(0, 1)
        foreground(game)
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(SecondActivity::class.java.name, prompt.component!!.className)
        assertEquals(LockMode.VERIFY_PASSWORD, prompt.getSerializableExtra(AppConstants.intentSecondActivityKeyMap))
        assertEquals(game, prompt.getStringExtra(AppConstants.appLockLogoTag))

        // A right pattern lets the app through until another app has been in front.
        ApplockerService.setLocked(false)
        // This app in front does not count as another app, so the game stays unlocked.
        foreground(app.packageName)
        foreground(game)
        assertNull(shadowOf(app).nextStartedActivity)
        // Another app in front prompts nothing itself but locks the game again.
        foreground("com.example.other")
        assertNull(shadowOf(app).nextStartedActivity)
        foreground(game)
        assertEquals(SecondActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

package com.belnenix.autocleaner.appManage

import android.app.AppOpsManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.until
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

private val app get() = RuntimeEnvironment.getApplication()

/**
 * The app manager's input, for the tests and for the launcher (-Dlaunch.setup=com.belnenix.autocleaner.appManage.AppManagerInput):
 * three user apps with an APK file each, a size in the storage stats and an install time.
 */
class AppManagerInput : Runnable {
    override fun run() {
        // Milliseconds in a day: 24 × 60 × 60 × 1000.
        val day = 86_400_000L
        // 3L shl 20 is 3 × 1 048 576 = 3 145 728 bytes, which the list shows as "3.00 MB".
        install("com.example.alpha", "Alpha Notes", "1.0", 3L shl 20, 9 * day)
        // Beta's shown size is code plus data, 60 + 20 = "80.00 MB". The 5 MB cache sits inside
        // the data and is not added again.
        install("com.example.beta", "Beta Maps", "2.1", 60L shl 20, 2 * day, data = 20L shl 20, cache = 5L shl 20)
        install("com.example.gamma", "Gamma Chat", "5.3", 20L shl 20, 5 * day)
    }

    /** size: the APK's bytes; data: the app's data, which holds its cache. */
    private fun install(name: String, label: String, version: String, size: Long, age: Long, data: Long = 0, cache: Long = 0) {
        val apk = File(app.filesDir, "$name.apk")
        apk.writeText("APK of $label")
        // The APK's modification time is the install time the list shows: Beta's 2 days gives "2
        // days ago" and puts it first in tab 2.
        apk.setLastModified(System.currentTimeMillis() - age)
        val info = ApplicationInfo()
        info.packageName = name
        info.nonLocalizedLabel = label
        info.sourceDir = apk.path
        // Each package gets a uid in the app range, e.g. "com.example.beta" gets 10 016.
        info.uid = 10_000 + name.length
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = name
            it.versionName = version
            it.applicationInfo = info
        })
        // StorageStats has no public constructor, so it is built and filled by field name through
        // reflection.
        val stats = ReflectionHelpers.callConstructor(StorageStats::class.java)
        ReflectionHelpers.setField(stats, "codeBytes", size)
        ReflectionHelpers.setField(stats, "dataBytes", data)
        ReflectionHelpers.setField(stats, "cacheBytes", cache)
        // Keyed by the default volume and the current user; a lookup for another volume or user
        // finds nothing.
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(StorageManager.UUID_DEFAULT, name, Process.myUserHandle(), stats)
    }
}

/** The same apps, usage access not given (the launcher's -Dlaunch.setup). */
class AppManagerInputWithoutUsageAccess : Runnable {
    override fun run() {
        AppManagerInput().run()
        usageAccess(AppOpsManager.MODE_IGNORED)
    }
}

/** The user allows usage access in the system settings (a launcher step: run:com.belnenix.autocleaner.appManage.UsageAccessAllowed). */
class UsageAccessAllowed : Runnable {
    override fun run() = usageAccess(AppOpsManager.MODE_ALLOWED)
}

/** The system's uninstaller, confirmed for Beta Maps and Gamma Chat (a launcher step: run:com.belnenix.autocleaner.appManage.UninstallerConfirms). */
class UninstallerConfirms : Runnable {
    override fun run() = listOf("com.example.beta", "com.example.gamma").forEach { systemUninstalls(it) }
}

/**
 * Usage access is the app-ops mode of OPSTR_GET_USAGE_STATS for this app's own uid and package.
 */
private fun usageAccess(mode: Int) =
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

/**
 * Removing the package alone tells no one. The broadcast with "package:<name>" data is what lets
 * the screens drop the rows, and it goes after the delete so a re-query no longer finds the app.
 */
private fun systemUninstalls(name: String) {
    shadowOf(app.packageManager).deletePackage(name)
    app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$name")))
}

/**
 * The screen is tall enough to lay out every row at once, which rows() relies on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AppManagerTest {
    private val activity by lazy { Robolectric.buildActivity(AppManageActivity::class.java).setup().get() }

    @Before
    fun input() = AppManagerInput().run()

    /**
     * Exactly one fragment per mode; 0, 1 and 2 are the three tabs.
     */
    private fun tab(mode: Int): View = activity.supportFragmentManager.fragments
        .filterIsInstance<AppManageFragment>().single { it.mode == mode }.requireView()

    private fun rows(mode: Int): List<View> {
        val list = tab(mode).findViewById<RecyclerView>(R.id.mRvApps)
        // Rows load asynchronously. Wait until every adapter item has a view, so the child list is
        // the whole list.
        until("tab $mode listed") { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(mode: Int) = rows(mode).map { it.findViewById<TextView>(R.id.name).text.toString() }
        .filter { it != "Auto Cleaner" }  // the app itself: no APK file or stats of its own here

    private fun row(mode: Int, label: String) = rows(mode).single { it.findViewById<TextView>(R.id.name).text == label }

    private fun tick(mode: Int, label: String) = row(mode, label).findViewById<CheckBox>(R.id.check_box).performClick()

    @Test
    fun eachTabListsTheAppsInItsOrderAndSizeAsksForUsageAccess() {
        usageAccess(AppOpsManager.MODE_IGNORED)
        assertEquals(listOf("Alpha Notes", "Beta Maps", "Gamma Chat"), names(0))
        assertEquals(listOf("Beta Maps", "Gamma Chat", "Alpha Notes"), names(2))
        val beta = row(0, "Beta Maps")
        // Without usage access the size field holds the install age and the date field is hidden.
        assertEquals("2 days ago", beta.findViewById<TextView>(R.id.size).text)
        assertEquals(View.GONE, beta.findViewById<View>(R.id.date).visibility)

        val sizeTab = tab(1)
        assertEquals(View.VISIBLE, sizeTab.findViewById<View>(R.id.grant_layout).visibility)
        assertEquals(View.GONE, sizeTab.findViewById<View>(R.id.rel_use).visibility)
        sizeTab.findViewById<Button>(R.id.grant_button).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.action)

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Result code 0 is RESULT_CANCELED. The panel still hides, so the screen rechecks the mode
        // rather than trusting the result.
        shadowOf(activity).receiveResult(settings.intent, 0, null)
        assertEquals(View.GONE, sizeTab.findViewById<View>(R.id.grant_layout).visibility)
        // Sizes arrive after the grant, on all three tabs.
        until("sizes") { (0..2).all { row(it, "Beta Maps").findViewById<TextView>(R.id.date).text == "80.00 MB" } }
        // Largest first: 80, 20, 3 MB.
        assertEquals(listOf("Beta Maps", "Gamma Chat", "Alpha Notes"), names(1))
        assertEquals(listOf("Alpha Notes", "Beta Maps", "Gamma Chat"), names(0))
        assertEquals("3.00 MB", row(0, "Alpha Notes").findViewById<TextView>(R.id.date).text)
    }

    @Test
    fun tickedAppsAreUninstalledAndLeaveEveryTab() {
        // Ticks made in different tabs share one selection, so the button in tab 1 counts both.
        tick(0, "Beta Maps")
        tick(2, "Gamma Chat")
        val uninstall = tab(1).findViewById<Button>(R.id.mBtnUninstall)
        assertEquals("Uninstall (2)", uninstall.text)
        uninstall.performClick()
        // Drain every recorded start. There is one ACTION_DELETE per ticked app, in no fixed
        // order, hence the set.
        val asked = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(Intent.ACTION_DELETE, Intent.ACTION_DELETE), asked.map { it.action })
        assertEquals(setOf("package:com.example.beta", "package:com.example.gamma"), asked.map { it.dataString }.toSet())

        // The scheme-specific part of "package:com.example.beta" is the package name.
        asked.forEach { systemUninstalls(it.data!!.schemeSpecificPart) }
        until("uninstalled apps gone") { (0..2).all { names(it) == listOf("Alpha Notes") } }
        assertFalse(app.packageManager.getInstalledApplications(0).any { it.packageName == "com.example.beta" })
        // With nothing left ticked the button reads "Cancel".
        assertEquals("Cancel", tab(0).findViewById<Button>(R.id.mBtnUninstall).text)

        // A click on the row itself, not its check box, opens a screen for that package.
        rows(0).single { it.findViewById<TextView>(R.id.name).text == "Alpha Notes" }.performClick()
        assertEquals("package:com.example.alpha", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun backupCopiesTheTickedApksAndSaysWhere() {
        tick(0, "Alpha Notes")
        tick(0, "Beta Maps")
        tick(0, "Gamma Chat")
        // Beta Maps' APK is gone: its copy fails, the others are still reported.
        File(app.filesDir, "com.example.beta.apk").delete()
        tab(0).findViewById<Button>(R.id.mBtnBack).performClick()

        // Backups go to a folder at the external storage root, one file per app named
        // "<label>_<version>.apk".
        val dir = File(Environment.getExternalStorageDirectory(), "AutoCleaner_backup")
        // dir.list() has no defined order.
        assertArrayEquals(arrayOf("Alpha Notes_1.0.apk", "Gamma Chat_5.3.apk"), dir.list()!!.sortedArray())
        assertEquals("APK of Gamma Chat", File(dir, "Gamma Chat_5.3.apk").readText())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("2 app(s) backed up", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("Saved in: $dir/", dialog.findViewById<TextView>(R.id.message)!!.text)
        // Every tick is cleared after a backup, Beta's included even though its copy failed.
        until("unticked in every tab") { (0..2).none { m -> rows(m).any { it.findViewById<CheckBox>(R.id.check_box).isChecked } } }
    }
}

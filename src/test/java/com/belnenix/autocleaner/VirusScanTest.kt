package com.belnenix.autocleaner

import android.Manifest
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.antvirius.ViriusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VirusScanTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Looper time first, then 10 ms of real time for the scan threads, then the tasks they posted.
     */
    private fun step(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startScan(): ViriusActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(ViriusActivity::class.java).setup().get()
    }

    @Test
    fun scanShowsEachFolderThenTheResultsWithTheAppCount() {
        val root = Environment.getExternalStorageDirectory()
        // Three folders; the tips must name them relative to storage: "Download",
        // "Documents/notes", "Music".
        for (path in listOf("Download/setup.apk", "Documents/notes/todo.txt", "Music/song.mp3")) {
            File(root, path).apply { parentFile!!.mkdirs(); writeText("x") }
        }
        // These two plus the app's own package make the "3 apps checked" below.
        for (pkg in listOf("com.example.game", "com.example.mail")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            })
        }
        // The battery tab's virus-scan entry opens the screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 0 holds the virus-scan entry.
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = 0
        step(0)
        main.findViewById<View>(R.id.mVirius).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ViriusActivity::class.java.name, started.component!!.className)
        // Granted before the screen is built, so it goes straight to the scan.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(ViriusActivity::class.java, started).setup().get()

        val tips = LinkedHashSet<String>()
        val flipper = activity.findViewById<ViewFlipper>(R.id.flipper)
        // At most 120 × 250 ms = 30 s of looper time; the tip is read only while child 0, the scan
        // view, shows.
        repeat(120) {
            if (flipper.displayedChild == 0) {
                step(250)
                tips += activity.findViewById<TextView>(R.id.mTvTip).text.toString()
            }
        }
        assertTrue(tips.toString(), tips.containsAll(listOf("Download", "Documents/notes", "Music")))
        assertEquals(1, flipper.displayedChild)

        val list = activity.findViewById<RecyclerView>(R.id.mRvVirus)
        list.measure(0, 0)
        list.layout(0, 0, 720, 2000)
        // Position 4 is the apps row; the layout above makes its holder.
        val apps = list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.desc)
        assertEquals("3 apps checked", apps.text.toString())
        step(1000)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusalClosesTheScreen() {
        val activity = Robolectric.buildActivity(ViriusActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        // -1 is PackageManager.PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(42, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backMidScanAsksBeforeLeaving() {
        val activity = startScan()
        activity.onBackPressed()
        assertTrue(activity.dialog.isShowing)
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the dialog's dismissal before the checks.
        step(0)
        assertFalse(activity.dialog.isShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        step(0)
        assertTrue(activity.isFinishing)
        // Leaving through the dialog also ends the scan.
        assertFalse(activity.scanning)
    }
}

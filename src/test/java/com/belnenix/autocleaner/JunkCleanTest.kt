package com.belnenix.autocleaner

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Debug
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.JunkClean.CleanAnimActivity
import com.belnenix.autocleaner.JunkClean.JunkCleanActivity
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.util.FileSizeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Robolectric has no process memory: each pid holds 2 MB of private dirty memory here. */
@Implements(ActivityManager::class)
class ProcessMemoryShadow : ShadowActivityManager() {
    /**
     * dalvikPrivateDirty is in KB, so 2048 gives the "2.00 MB" the memory rows expect and 2048 *
     * 1024 bytes in the cleaned total.
     */
    @Implementation
    fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> =
        Array(pids.size) { Debug.MemoryInfo().apply { dalvikPrivateDirty = 2048 } }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp", shadows = [ProcessMemoryShadow::class])
class JunkCleanTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    private val cache = File(root, "Android/data/com.example.game/cache")
    private val apk = File(root, "Download/old.apk")
    private val log = File(root, "Download/run.log")
    private val empty = File(root, "Empty")

    @Before
    fun files() {
        cache.mkdirs()
        File(cache, "img.tmp").writeBytes(ByteArray(300_000))
        apk.parentFile!!.mkdirs()
        apk.writeBytes(ByteArray(200_000))
        log.writeBytes(ByteArray(40_000))
        empty.mkdirs()
        val info = PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; nonLocalizedLabel = "Example Game" }
        }
        shadowOf(app.packageManager).installPackage(info)
        val service = ActivityManager.RunningServiceInfo().apply {
            // This running service with pid 4321 puts Example Game in the memory group. Its pid is
            // the one the shadow reports 2 MB for.
            this.service = ComponentName("com.example.game", "com.example.game.Sync"); pid = 4321
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(service))
    }

    private fun scanned(): JunkCleanActivity {
        // The permission is granted before setup, so the activity scans instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(JunkCleanActivity::class.java).setup().get()
        until("the scan") { activity.junkAdapter != null }
        // This runs the posted main-thread work so the adapter's rows are bound and laid out
        // before rows() reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: JunkCleanActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.junk_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(row: View) = listOf(R.id.section_tv1, R.id.section_file_size_text, R.id.item_jitem_name, R.id.item_jitem_size)
        .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.joinToString(" ")

    @Test
    fun scanListsEachFindInItsGroupWithItsSize() {
        // A folder's length depends on the file system, so the expected sizes of the empty folder
        // and of its group are computed, not written out.
        val dir = FileSizeFormatter.formatSize(empty.length())
        val invalid = FileSizeFormatter.formatSize(empty.length() + 40_000)
        // Sizes are in units of 1024: 300,000 / 1024 = 292.97 KB, 200,000 / 1024 = 195.31 KB,
        // 40,000 / 1024 = 39.06 KB.
        assertEquals(
            listOf(
                "Cache junk 292.97 KB", "Example Game 292.97 KB", "Obsolete APKs 195.31 KB", "old.apk 195.31 KB",
                "Invalid files $invalid", "Empty $dir", "run.log 39.06 KB", "Memory 2.00 MB", "Example Game 2.00 MB"
            ), rows(scanned()).map { texts(it) }
        )
    }

    @Test
    fun cleanRemovesTheTickedFilesKillsTheAppAndEndsOnTheResult() {
        val activity = scanned()
        // This is everything still ticked after the cache row is unticked: the apk, the log, the
        // empty folder and 2 MB of memory.
        val size = 200_000L + 40_000 + empty.length() + 2048 * 1024
        val cacheRow = rows(activity).first { texts(it) == "Example Game 292.97 KB" }
        // Rows start ticked, so this click unticks the cache, and img.tmp must survive the clean.
        cacheRow.findViewById<View>(R.id.item_jitem_checkbox).performClick()
        activity.findViewById<View>(R.id.clean).performClick()

        assertTrue(File(cache, "img.tmp").exists())
        assertFalse(apk.exists() || log.exists() || empty.exists())
        // backgroundPackage is the package last passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        assertTrue(activity.isFinishing)
        val anim = shadowOf(app).nextStartedActivity
        assertEquals(size, anim.getLongExtra("SIZE", 0))

        Robolectric.buildActivity(CleanAnimActivity::class.java, anim).setup()
        var complete: android.content.Intent? = null
        until("the result") { complete = shadowOf(app).nextStartedActivity; complete != null }
        assertEquals(CompleteLastActivity::class.java.name, complete!!.component!!.className)
        assertEquals(size, complete!!.getLongExtra("count", 0))
        assertEquals(4, complete!!.getIntExtra("type", 0))
    }

    @Test
    fun refusedStoragePermissionToastsAndCloses() {
        // No permission is granted here, so the activity has to request it.
        val activity = Robolectric.buildActivity(JunkCleanActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Please give permission to complete clean !", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // After the refusal nothing is deleted.
        assertTrue(apk.exists())
    }
}

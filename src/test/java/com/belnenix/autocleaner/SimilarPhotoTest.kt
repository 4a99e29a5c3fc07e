package com.belnenix.autocleaner

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.belnenix.autocleaner.SimilarPhoto.AlbumActivity
import com.belnenix.autocleaner.SimilarPhoto.SimilarPhotoActivity
import com.belnenix.autocleaner.SimilarPhoto.model.Photo
import com.belnenix.autocleaner.SimilarPhoto.util.PhotoGrouper
import com.belnenix.autocleaner.view.ScanView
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SimilarPhotoTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * capturedTime defaults to 0.
     */
    private fun photo(name: String, md5: String, taken: Long = 0) =
        Photo().apply { path = "/p/$name"; this.name = name; this.md5 = md5; capturedTime = taken }

    @Test
    fun groupsSameContentsAndShotsTakenCloseTogether() {
        // Gaps: b→d 4,000 ms, d→e 4,500 ms, e→f 91,500 ms. g shares time 0 with a and c yet stands
        // alone, so a time of 0 joins no group.
        val photos = listOf(
            photo("a", "1"), photo("b", "2", 100_000), photo("c", "1"), photo("d", "3", 104_000),
            photo("e", "4", 108_500), photo("f", "5", 200_000), photo("g", "6")
        )
        val groups = PhotoGrouper.group(app, photos).map { g -> g.photos.joinToString("") { it.name!! } }
        // a and c: one md5; b, d, e: each within 5 s of the last; f and g stand alone.
        assertEquals(listOf("ac", "bde"), groups)
    }

    private fun image(file: File, color: Int) {
        file.parentFile!!.mkdirs()
        // A solid 8×8 PNG, so equal colours give equal bytes.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun findsTheTwinsAndDeletingOneUpdatesTheGroup() {
        val root = Environment.getExternalStorageDirectory()
        val first = File(root, "DCIM/one.png").also { image(it, 0xFFE53935.toInt()) }
        // A byte copy, so its md5 matches; other.png has another colour, which leaves one group of
        // two.
        val twin = File(root, "Pictures/one-copy.png").also { first.copyTo(it) }
        image(File(root, "DCIM/other.png"), 0xFF43A047.toInt())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The dashboard's similar-photos card opens the screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 1 holds the similar-photos card; idle() lets its views be made.
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.similar_photo).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SimilarPhotoActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(SimilarPhotoActivity::class.java, started).setup().get()
        // The scan runs off the main thread; until() keeps the looper turning meanwhile.
        until("the groups") { activity.groups != null }
        val listView = activity.findViewById<ListView>(R.id.list)
        assertEquals(1, listView.adapter.count)
        val row = listView.adapter.getView(0, null, listView)
        val thumbs = row.findViewById<LinearLayout>(R.id.image_container)
        assertEquals(2, thumbs.childCount)

        // Open the group at its second photo, page back to the first and delete it.
        (thumbs.getChildAt(1) as ImageView).performClick()
        val opened = shadowOf(activity).nextStartedActivityForResult
        val album = Robolectric.buildActivity(AlbumActivity::class.java, opened.intent).setup().get()
        val pager = album.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        val shown = album.paths[0]
        album.findViewById<LinearLayout>(R.id.lin_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<android.view.View>(com.afollestad.materialdialogs.R.id.md_button_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(File(shown).exists())
        // Exactly one of the pair is left; which one depends on the album's path order.
        assertTrue(listOf(first, twin).count { it.exists() } == 1)
        assertEquals("1/1", album.findViewById<android.widget.TextView>(R.id.image_position).text.toString())
        assertEquals(AlbumActivity.RESULT_DELETED, shadowOf(album).resultCode)
        // Hands the album's result back so the screen drops the deleted path from its group.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertEquals(listOf(album.paths[0]), activity.groups!![0].photos.map { it.path })
    }

    @Test
    fun whileScanningAnAlbumResultAndALaterLayoutLeaveTheScreenWhole() {
        // No storage answer yet, so no groups: an album result for the screen re-created meanwhile
        // is left to its own scan.
        val activity = Robolectric.buildActivity(SimilarPhotoActivity::class.java).setup().get()
        // Request code 1 with one deleted path, while groups are still null; this must not throw.
        shadowOf(activity).callOnActivityResult(1, AlbumActivity.RESULT_DELETED, Intent().putStringArrayListExtra("DELETED", arrayListOf("/p/a")))
        // A layout while the scan animates leaves one animation, which the scan's end stops.
        val scan = activity.findViewById<ScanView>(R.id.scanView)
        // A size before the start, so the animation has bounds.
        scan.layout(0, 0, 400, 400)
        scan.startAnimation()
        // Kept so the first animator can be checked after the later layout.
        val running = scan.animator
        scan.layout(0, 0, 400, 500)
        scan.stopAnimation()
        assertFalse(running.isRunning)
    }

    @Test
    fun refusalClosesTheScreen() {
        val activity = Robolectric.buildActivity(SimilarPhotoActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // -1 is PackageManager.PERMISSION_DENIED; the result goes straight to the permissions
        // fragment.
        fragment.onRequestPermissionsResult(42, perms, intArrayOf(-1, -1))
        assertTrue(activity.isFinishing)
    }
}

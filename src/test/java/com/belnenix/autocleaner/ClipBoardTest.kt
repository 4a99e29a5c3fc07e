package com.belnenix.autocleaner

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.Module.ClipBoardContentDao
import com.belnenix.autocleaner.clipboardmanage.ClipBoardActivity
import com.belnenix.autocleaner.clipboardmanage.ClipBoardSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ClipBoardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clipboard = app.getSystemService(ClipboardManager::class.java)
    /**
     * The DAO session is set up when the app starts; the tests read the clip table through it.
     */
    private val dao = GlobalHolder.daoSession!!.clipBoardContentDao

    private fun copy(vararg texts: String) = texts.forEach {
        clipboard.setPrimaryClip(ClipData.newPlainText("t", it))
        // Spaces the clips 5 ms apart, so each gets its own time and the newest-first order is
        // fixed.
        Thread.sleep(5)
    }

    private fun table() = dao.queryBuilder().orderDesc(ClipBoardContentDao.Properties.Time).list().map { it.content }

    private fun history(activity: ClipBoardActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.mRv)
        // A hidden list means no history; its leftover children are not read.
        if (list.visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.content).text.toString() }
    }

    private fun current(activity: ClipBoardActivity): String {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<TextView>(R.id.content).text.toString()
    }

    @Test
    fun newClipsAreRecordedWithTheirTime() {
        // A repeat of the current clip and an empty clip are not stored.
        copy("first", "second", "second", "")
        assertEquals(listOf("second", "first"), table())
    }

    @Test
    fun screenShowsEditsClearsAndDeletesTheClips() {
        copy("first", "second", "third")
        val activity = Robolectric.buildActivity(ClipBoardActivity::class.java).setup().get()
        assertEquals("third", current(activity))
        // The current clip is shown on its own and left out of the history list.
        assertEquals(listOf("second", "first"), history(activity))

        activity.findViewById<View>(R.id.edit).performClick()
        activity.editText.setText("third, edited")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("third, edited", current(activity))
        assertEquals("third, edited", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // An edited clip is stored as a new, newest row, and the older rows are kept.
        assertEquals(listOf("third, edited", "second", "first"), table())

        // The toolbar's "Clear all" has the id clear too: the button sits beside edit.
        (activity.findViewById<View>(R.id.edit).parent as ViewGroup).findViewById<View>(R.id.clear).performClick()
        // Clearing empties the clipboard but keeps the stored rows.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.no_content), current(activity))
        assertEquals(listOf("third, edited", "second", "first"), history(activity))

        val rows = activity.findViewById<RecyclerView>(R.id.mRv)
        // Child 1 is "second", the row below the newest.
        rows.getChildAt(1).findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf("third, edited", "first"), history(activity))
        assertEquals(listOf("third, edited", "first"), table())

        // The toolbar's clear removes every row, both on screen and in the table.
        shadowOf(activity).clickMenuItem(R.id.clear)
        assertEquals(emptyList<String>(), history(activity))
        assertEquals(emptyList<String>(), table())
    }

    @Test
    fun settingTurnsRecordingOff() {
        val activity = Robolectric.buildActivity(ClipBoardSettingActivity::class.java).setup().get()
        copy("kept")
        // The screen is open before the first copy, so recording is still on for "kept".
        activity.findViewById<View>(R.id.clipboard_switch).performClick()
        copy("not kept")
        assertEquals(listOf("kept"), table())
    }
}

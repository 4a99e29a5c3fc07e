package com.belnenix.autocleaner

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppContextTest {

    @Test
    fun applicationOpensTheDatabaseWithEveryTable() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, AppContext.instance)
        assertSame(app, GlobalHolder.appContext)
        val db = GlobalHolder.daoSession!!.database
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf("table")).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
        assertEquals(
            tables.toString(), true, tables.containsAll(listOf("APP_INFO_NEW", "APP_LOCK_MODEL",
                "CLIP_BOARD_CONTENT", "GAME_BOOST", "NOTIFICATION_CLEAN", "NOTIFICATION_ENABLE"))
        )
    }

    @Test
    fun layoutWithLibraryViewsInflatesFromTheAppResources() {
        val app = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(ContextThemeWrapper(app, app.applicationInfo.theme)).inflate(R.layout.activity_main, null)
        assertTrue(root.findViewById<TabLayout>(R.id.main_tab) is TabLayout)
        assertTrue(root.findViewById<ViewPager>(R.id.main_pager) is ViewPager)
    }
}

package com.belnenix.autocleaner

import org.junit.Assert.assertEquals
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
}

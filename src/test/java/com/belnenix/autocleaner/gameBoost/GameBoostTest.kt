package com.belnenix.autocleaner.gameBoost

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.MainActivity
import com.belnenix.autocleaner.Module.GameBoost
import com.belnenix.autocleaner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameBoostTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read on each use; daoSession must already be set by the app, or this throws.
     */
    private val dao get() = GlobalHolder.daoSession!!.gameBoostDao
    /**
     * Every screen opened is paused, stopped and destroyed after the test.
     */
    private val screens = ArrayList<ActivityController<*>>()

    /** A game the user installed: a user app with a launcher activity. */
    private fun install(pkg: String, label: String, launchable: Boolean = true) {
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        // Without a launcher activity the package has no launch intent, which the last test
        // depends on.
        if (!launchable) return
        val main = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        // A MAIN/LAUNCHER filter is what getLaunchIntentForPackage looks for.
        shadowOf(app.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * startActivity only records the intent here, so the next screen is built from it by hand.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }

    @After
    fun closeAll() = screens.forEach { it.pause().stop().destroy() }

    private fun grid(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).also {
        // Lay the list out by hand so the RecyclerView creates its cells; 1000 × 2000 px holds all
        // of them.
        it.measure(0, 0); it.layout(0, 0, 1000, 2000)
    }

    private fun labels(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.mTvName).text.toString() }

    @Test
    fun gamesScreenShowsTheStoredGamesOrTheEmptyView() {
        install("com.example.racer", "Racer")
        val main = open(MainActivity::class.java).get()
        // The game booster entry is on page 1; idle so that page's views exist.
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.game_booster).performClick()
        val empty = open(GameBoostActivity::class.java, shadowOf(main).nextStartedActivity).get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.mNoGameLin).visibility)
        dao.insert(GameBoost(null, "com.example.racer"))
        // A new screen, so the table is read with the game in it.
        val games = open(GameBoostActivity::class.java).get()
        assertEquals(View.GONE, games.findViewById<View>(R.id.mNoGameLin).visibility)
        assertEquals(listOf("Racer"), labels(grid(games, R.id.mRvGames)))
    }

    @Test
    fun addedGamesComeBackToTheGridAndAreStored() {
        install("com.example.racer", "Racer")
        install("com.example.chess", "Chess")
        dao.insert(GameBoost(null, "com.example.chess"))
        val games = open(GameBoostActivity::class.java).get()
        games.findViewById<View>(R.id.mAdd).performClick()
        val request = shadowOf(games).nextStartedActivityForResult.intent
        val add = open(AddGameActivity::class.java, request).get()
        // The add list offers installed launchable apps not already stored: racer, not chess.
        assertTrue(add.list.contains("com.example.racer"))
        assertTrue(!add.list.contains("com.example.chess"))
        val rows = grid(add, R.id.mRvAdd)
        val racer = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.mTvAppName).text == "Racer" }
        racer.findViewById<View>(R.id.mTvAdd).performClick()
        add.onBackPressed()
        // Back press finishes with result code 4, which is handed back to the games screen by
        // hand.
        assertEquals(4, shadowOf(add).resultCode)
        shadowOf(games).receiveResult(request, 4, shadowOf(add).resultIntent)
        // The stored game stays first and the added one is appended.
        assertEquals(listOf("com.example.chess", "com.example.racer"), dao.loadAll().map { it.name })
        assertEquals(listOf("Chess", "Racer"), labels(grid(games, R.id.mRvGames)))
    }

    @Test
    fun tickedGamesAreRemovedFromTheGridAndTheTable() {
        install("com.example.racer", "Racer")
        install("com.example.chess", "Chess")
        dao.insert(GameBoost(null, "com.example.racer"))
        dao.insert(GameBoost(null, "com.example.chess"))
        val games = open(GameBoostActivity::class.java).get()
        grid(games, R.id.mRvGames).getChildAt(0).performLongClick()
        val request = shadowOf(games).nextStartedActivityForResult.intent
        val remove = open(RemoveGameActivity::class.java, request).get()
        val cells = grid(remove, R.id.mRvRemove)
        val removeButton = remove.findViewById<View>(R.id.tv_remove)
        // With nothing ticked, remove does nothing and the screen stays open.
        removeButton.performClick()
        assertTrue(!remove.isFinishing)
        // Cell 1 is Chess, the second stored game.
        cells.getChildAt(1).performClick()
        assertTrue(removeButton.isSelected)
        // A ticked cell recycled for another game shows that game's tick.
        val ticked = cells.getChildViewHolder(cells.getChildAt(1)) as RemoveGameActivity.RemoveGameAdapter.ItemViewHolder
        // Position 0 is Racer, unticked; position 1 is Chess, ticked. The tick follows the
        // position, not the reused view.
        remove.adapter.onBindViewHolder(ticked, 0)
        assertFalse(ticked.selectIcon.isSelected)
        remove.adapter.onBindViewHolder(ticked, 1)
        assertTrue(ticked.selectIcon.isSelected)
        removeButton.performClick()
        // Remove finishes with result code 5; only Racer is left.
        assertEquals(5, shadowOf(remove).resultCode)
        shadowOf(games).receiveResult(request, 5, shadowOf(remove).resultIntent)
        assertEquals(listOf("com.example.racer"), dao.loadAll().map { it.name })
        assertEquals(listOf("Racer"), labels(grid(games, R.id.mRvGames)))
    }

    @Test
    fun boostCountsToAHundredInFiveSecondsThenLaunchesTheGame() {
        // Paused choreographer: animation frames advance only with the looper clock, so idleFor
        // drives the count.
        ShadowChoreographer.setPaused(true)
        install("com.example.racer", "Racer")
        dao.insert(GameBoost(null, "com.example.racer"))
        val games = open(GameBoostActivity::class.java).get()
        grid(games, R.id.mRvGames).getChildAt(0).performClick()
        val boost = open(GameBoostAminatorActivity::class.java, shadowOf(games).nextStartedActivity)
        val progress = boost.get().findViewById<TextView>(R.id.mTvProgress)
        // 156 × 16 ms = 2 496 ms, about half of the five seconds: mid count, nothing launched yet.
        repeat(156) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertTrue(progress.text.toString(), progress.text.toString().removeSuffix("%").toInt() in 1..99)
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // 170 × 16 ms more brings it to 5 216 ms, past the five seconds.
        repeat(170) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals("100%", progress.text.toString())
        assertEquals(ComponentName("com.example.racer", "com.example.racer.Main"), shadowOf(app).nextStartedActivity.component)
        // Coming back to the screen after the launch finishes it.
        boost.pause().stop().restart().resume()
        assertTrue(boost.get().isFinishing)
    }

    @Test
    fun anAppWithoutALaunchIntentIsNotLaunched() {
        install("com.example.widget", "Widget", launchable = false)
        // The "NAME" extra carries the package to boost.
        open(GameBoostAminatorActivity::class.java, Intent().putExtra("NAME", "com.example.widget"))
        // 5 100 ms is just past the five-second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertEquals("not install", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }
}

/** For runs (launch.setup): animation frames follow the app clock, so the boost count takes its five seconds. */
class GameBoostRunFrames : Runnable {
    /**
     * Same pause as the boost test, so frames follow the app clock in a run too.
     */
    override fun run() = ShadowChoreographer.setPaused(true)
}

package com.belnenix.autocleaner.NotificationClean

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.NotificationClean
import com.belnenix.autocleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/** Input made in a run: apps the user installed and their notifications. */
object NotificationInput {
    /**
     * Read on each use, since this object lives across tests while each test gets its own
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The one listener service that post() builds and connects; unbind() clears it so the next
     * test builds a fresh one.
     */
    private var bound: ServiceController<AppNotificationListenerService>? = null
    private val listener get() = bound?.get()

    fun install(pkg: String, label: String) {
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
    }

    /**
     * On names this app's listener component in the secure setting; off clears the entry, so each
     * test decides access for itself.
     */
    fun grantListenerAccess(on: Boolean = true) = Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
        if (on) ComponentName(app, AppNotificationListenerService::class.java).flattenToString() else "")

    /** The system binds the listener once access is on and hands it each notification an app posts. */
    fun post(pkg: String, id: Int, title: CharSequence, text: String): String {
        // The service is built and connected only on the first post; later posts reuse it, so its
        // active list accumulates.
        val service = listener ?: Robolectric.buildService(AppNotificationListenerService::class.java).create()
            .also { bound = it; it.get().onListenerConnected() }.get()
        // The notification id doubles as request code, so two posts never share one PendingIntent.
        val open = PendingIntent.getActivity(app, id, Intent(Intent.ACTION_VIEW).setPackage(pkg), PendingIntent.FLAG_IMMUTABLE)
        val n = Notification.Builder(app, "c").setSmallIcon(R.drawable.mobile_clean).setContentTitle(title)
            .setContentText(text).setContentIntent(open).build()
        // Adds the notification to the shadow's active list and returns its key; handing the
        // service that same entry lets a cancel by key take it off the bar.
        val key = shadowOf(service).addActiveNotification(pkg, id, n)
        // first() throws if the key is not active.
        service.onNotificationPosted(service.activeNotifications.first { it.key == key })
        return key
    }

    /**
     * Packages still on the bar; empty when no listener is bound.
     */
    fun bar(): List<String> = listener?.activeNotifications?.map { it.packageName } ?: emptyList()

    /**
     * destroy() runs the service's onDestroy before the reference is dropped.
     */
    fun unbind() { bound?.destroy(); bound = null }

    /**
     * Null when the app has not posted this id or has cancelled it.
     */
    fun summary(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(111)
}

/** Launcher input (-Dlaunch.setup): the user installed Chat and News. */
class NotificationRunApps : Runnable {
    override fun run() {
        NotificationInput.install("com.example.chat", "Chat")
        NotificationInput.install("com.example.news", "News")
    }
}

/** Launcher input (run: step, on the system's settings screen): the user turns listener access on. */
class NotificationRunGrant : Runnable {
    override fun run() {
        NotificationInput.grantListenerAccess()
    }
}

/** Launcher input (run: step): Chat and News each post a notification. */
class NotificationRunPost : Runnable {
    override fun run() {
        NotificationInput.post("com.example.chat", 1, "Anna", "See you at 8")
        NotificationInput.post("com.example.news", 2, "Headline", "Rain tomorrow")
        // Printed for the launcher run, which has no asserts.
        println("  notification bar: ${NotificationInput.bar()}, summary shown: ${NotificationInput.summary() != null}")
    }
}

@RunWith(RobolectricTestRunner::class)
class NotificationCleanTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each read uses the session of the current test's application; !! fails at once
     * if no session was set up.
     */
    private val cleanDao get() = GlobalHolder.daoSession!!.notificationCleanDao
    private val enableDao get() = GlobalHolder.daoSession!!.notificationEnableDao

    /**
     * Every opened screen, so closeAll() can take each one down.
     */
    private val screens = ArrayList<ActivityController<*>>()

    private fun <T : android.app.Activity> open(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().also { screens += it }.get()

    /**
     * Access starts off in every test; tests that need it grant it themselves.
     */
    @Before
    fun accessOff() {
        NotificationInput.grantListenerAccess(false)
    }

    @After
    fun closeAll() {
        // Paused, stopped, then destroyed, in lifecycle order.
        screens.forEach { it.pause().stop().destroy() }
        NotificationInput.unbind()
    }

    /**
     * Runs main-looper tasks due within 5 s of looper time, delayed ones included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun scanApps() {
        NotificationRunApps().run()
        NotificationRunGrant().run()
        open(NotificationEnableActivity::class.java)
        // Waits up to 100 × 20 ms = 2 s for the screen's background work to store both apps; it
        // goes on without failing if the count stays short.
        repeat(100) { if (enableDao.count() < 2) Thread.sleep(20) }
    }

    @Test
    fun enableScreenStoresTheAppsAndOpensTheCleanerOnceAccessIsOn() {
        NotificationInput.install("com.example.chat", "Chat")
        val activity = open(NotificationEnableActivity::class.java)
        // Same wait, for one stored app.
        repeat(100) { if (enableDao.count() < 1) Thread.sleep(20) }
        idle()
        assertEquals(listOf("com.example.chat"), enableDao.loadAll().filter { it.enable }.map { it.packagae })
        activity.findViewById<android.view.View>(R.id.open).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.action)
        // Granted before the result arrives, so the screen sees access on even though the settings
        // screen answers RESULT_CANCELED.
        NotificationInput.grantListenerAccess()
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(NotificationCleanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEnabledAppsNotificationIsTakenFromTheBarStoredAndCounted() {
        scanApps()
        // A styled title, as chat apps post.
        NotificationInput.post("com.example.chat", 1, SpannableString("Anna").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 4, 0) }, "See you at 8")
        assertEquals(emptyList<String>(), NotificationInput.bar())
        assertEquals(listOf("Anna"), cleanDao.loadAll().map { it.title })
        val summary = NotificationInput.summary()!!
        assertTrue(summary.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Inflates the RemoteViews to read the count the user would see.
        val shown = summary.contentView.apply(app, null)
        assertEquals("1", shown.findViewById<android.widget.TextView>(R.id.Notification_bar_NotificationBar_number).text)
    }

    @Test
    fun cleanerListsNewestFirstOpensATappedOneAndClearsAll() {
        scanApps()
        // 49 × 3,600,000 = 176,400,000 ms old; the list below leaves this row out.
        cleanDao.insert(NotificationClean(null, "com.example.news", System.currentTimeMillis() - 49 * 3600_000L, "Old", "x"))
        NotificationInput.post("com.example.news", 2, "Headline", "Rain tomorrow")
        val activity = open(NotificationCleanActivity::class.java)
        // Posted after the screen opened, so the screen must pick up posts while it is showing.
        NotificationInput.post("com.example.chat", 1, "Anna", "See you at 8")
        idle()
        assertEquals(listOf("Anna", "Headline"), activity.notifications.map { it.title })
        val list = activity.findViewById<RecyclerView>(R.id.mRvNotification)
        // Without measure and layout the RecyclerView makes no view holders and the lookup returns
        // null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Position 1 is the older Headline.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(listOf("Anna"), cleanDao.loadAll().map { it.title })
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.open).visibility)
        // The tapped entry's content intent was sent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        activity.findViewById<android.view.View>(R.id.open).performClick()
        idle()
        assertEquals(0L, cleanDao.count())
        assertTrue(activity.notifications.isEmpty())
        val complete = shadowOf(app).nextStartedActivity
        assertEquals("com.belnenix.autocleaner.complete.CompleteLastActivity", complete.component!!.className)
        assertEquals(6, complete.getIntExtra("type", 0))
        assertEquals(null, NotificationInput.summary())
    }

    @Test
    fun aSwitchedOffAppsNotificationStaysInTheBar() {
        scanApps()
        val activity = open(NotificationSettingActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.mRvEnable)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Looked up by package, since the row order is not fixed here.
        val chatRow = activity.data.indexOfFirst { it.packagae == "com.example.chat" }
        val switch = list.findViewHolderForAdapterPosition(chatRow)!!.itemView.findViewById<SwitchCompat>(R.id.mSwitch)
        // Pressed while clicked, as under a finger, as tap() does.
        switch.isPressed = true
        switch.performClick()
        NotificationInput.post("com.example.chat", 1, "Anna", "See you at 8")
        NotificationInput.post("com.example.news", 2, "Headline", "Rain tomorrow")
        // Chat was switched off, so only News was taken.
        assertEquals(listOf("com.example.chat"), NotificationInput.bar())
        assertEquals(listOf("Headline"), cleanDao.loadAll().map { it.title })
    }
}

package com.belnenix.autocleaner.AppLocker

import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.AppLocker.util.PasswordStore
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.leo.gesturelibray.enums.LockMode

/**
 * While running and the lock is on, watches which app is in the foreground (UsageStatsManager) and opens the pattern
 * screen in verify mode, with the app's logo, when a locked app comes up. A right pattern calls
 * setLocked(false), which lets that app through until another app comes to the foreground.
 */
class ApplockerService : Service() {

    companion object {
        /**
         * The foreground is polled once a second. Only the last hour of events is read, so an app
         * that came up earlier than that reads as none.
         */
        private const val CHECK_INTERVAL = 1000L
        private const val EVENT_WINDOW = 60 * 60 * 1000L

        /**
         * Shared by every instance in the process. True means the next locked app to come up gets
         * the pattern screen.
         */
        private var locked = true

        fun setLocked(locked: Boolean) {
            this.locked = locked
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val check = Runnable { checkForeground() }
    private var running = false
    private var foreground: String? = null
    /**
     * The locked app the pattern screen was last opened for. Coming back to it after a right
     * pattern does not relock it.
     */
    private var prompted: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start command must not post a second polling loop.
        if (!running) {
            running = true
            handler.post(check)
        }
        // START_STICKY makes the system restart the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        handler.removeCallbacks(check)
        super.onDestroy()
    }

    private fun checkForeground() {
        val pkg = foregroundPackage()
        if (pkg != null && pkg != foreground) {
            foreground = pkg
            // This app's own screens, the pattern screen included, never relock or prompt.
            // foreground still moves to them, so a locked app counts as new when it returns.
            if (pkg != packageName) {
                // Another app than the one last let through: the lock holds again.
                if (pkg != prompted) setLocked(true)
                if (locked && lockOn() && isLockedApp(pkg)) {
                    prompted = pkg
                    showVerify(pkg)
                }
            }
        }
        // It is reposted only while running, so onDestroy's removeCallbacks ends the loop.
        if (running) handler.postDelayed(check, CHECK_INTERVAL)
    }

    /** The package of the last app that came to the foreground, or null when none is known. */
    private fun foregroundPackage(): String? {
        val manager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager? ?: return null
        val now = System.currentTimeMillis()
        val events = manager.queryEvents(now - EVENT_WINDOW, now) ?: return null
        val event = UsageEvents.Event()
        var last: String? = null
        // Events come in time order and the last MOVE_TO_FOREGROUND wins. With none in the window,
        // the result stays null.
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) last = event.packageName
        }
        return last
    }

    /** The master switch is on and a pattern is saved (without one, verify could never pass). */
    private fun lockOn(): Boolean =
        PreferenceHelper.getInstance(this).getBoolean(AppConstants.appLockTag) && PasswordStore.getSavedPassword(this) != null

    /**
     * Every row is loaded on each change of foreground app. This needs the session set by the
     * Application.
     */
    private fun isLockedApp(pkg: String): Boolean =
        GlobalHolder.daoSession!!.getAppLockModelDao().loadAll().any { it.packageName == pkg }

    private fun showVerify(pkg: String) {
        val intent = Intent(this, SecondActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(AppConstants.intentSecondActivityKeyMap, LockMode.VERIFY_PASSWORD)
        intent.putExtra(AppConstants.appLockLogoTag, pkg)
        startActivity(intent)
    }
}

/*
 * Scans running apps for memory to free and hands the result to the app list screen. onCreate
 * starts the scan on a background thread, which posts messages to BoostHandler on the main thread:
 * what 1 adds a service's memory to the total, what 3 shows a timed progress figure on O and
 * later, and what 2 opens DeepCleanActivityKillService. The volatile stopped flag is set by
 * onPause and onStop and cleared by onResume; it pauses the scan thread and makes the handler
 * ignore messages. Per-package totals gather in memoryByPackage and end up in
 * AppItemRegistry.items.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.Module.RunServiceModel
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils
import java.util.Random

class PhoneBoostActivity : BaseActivity() {

    /**
     * Bytes found so far. Only BoostHandler writes it, through setTotalMemory, and it is sent to
     * the next screen as the ram extra.
     */
    private var totalMemory: Long = 0
    private var message = Message.obtain()

    /**
     * Insertion-ordered, so apps are added to AppItemRegistry in the order their first service was
     * listed.
     */
    private val memoryByPackage = LinkedHashMap<String, Long?>()
    private val random = Random()
    private val handler: BoostHandler = BoostHandler(this)

    private var activityManager: ActivityManager? = null
    /**
     * Written on the main thread and polled by the scan thread; it is volatile so the scan sees
     * each change.
     */
    @Volatile
    private var stopped: Boolean = false

    /**
     * totalPrivateDirty is in kilobytes, so it is scaled to bytes; for example, 2048 kB becomes
     * 2,097,152.
     */
    private fun getPrivateDirtyBytes(pid: Int): Long {
        val memInfo = activityManager!!.getProcessMemoryInfo(intArrayOf(pid))
        return memInfo[0].totalPrivateDirty * 1024L
    }

    private fun scanRunningApps() {
        // On O and later, running services of other apps are not listed, so only a timed progress
        // sequence is posted, then the end of the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posts 15 progress steps, one every 200 ms
            for (index in 0..14) {
                if (!awaitResume()) {
                    return
                }
                message = Message.obtain()
                message.what = 3
                // arg1 climbs by about 100 per step with random jitter: step 3 shows 300 to 399,
                // and the last step shows 1400 to 1499.
                message.arg1 = 100 * index + random.nextInt(100)
                message.arg2 = index
                handler.sendMessage(message)
                try {
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            handler.sendEmptyMessage(2)
        } else {
            val packageManager = packageManager
            // At most 200 running services are listed.
            val runningServiceList = activityManager!!.getRunningServices(200)

            for (runningServiceInfo in runningServiceList) {
                // Waits while onPause or onStop has left the screen; ends once it is destroyed.
                if (!awaitResume()) {
                    return
                }

                val serviceName = runningServiceInfo.service
                val packageName = serviceName.packageName
                // The app's own services are never offered for cleaning.
                if (packageName == applicationContext.packageName) {
                    continue
                }

                try {
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    // System apps are skipped. If the package cannot be found, the exception is
                    // only logged and its service is still counted.
                    if (!SystemUtils.isNotSystemApp(applicationInfo)) {
                        continue
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                val pid = runningServiceInfo.pid
                val msg = Message()
                val bd = Bundle()
                // Each service's memory is reported on its own, so the on-screen total rises as
                // the scan goes.
                bd.putLong("temp", getPrivateDirtyBytes(pid))
                msg.data = bd
                msg.what = 1
                handler.sendMessage(msg)

                // Sums the memory of all services that belong to the same package
                if (hasPackage(packageName, memoryByPackage)) {
                    memoryByPackage[packageName] = memoryByPackage[packageName]!! + getPrivateDirtyBytes(pid)
                } else {
                    memoryByPackage[packageName] = getPrivateDirtyBytes(pid)
                }
            }

            for ((packageName, memory) in memoryByPackage) {
                // Packages whose services report zero private dirty memory are not listed.
                if (memory != 0L) {
                    var refInfo: ApplicationInfo? = null

                    try {
                        refInfo = packageManager.getApplicationInfo(packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }

                    // A package uninstalled since its service was seen is left out.
                    refInfo ?: continue

                    val appName = refInfo.loadLabel(packageManager).toString()
                    val appIcon = refInfo.loadIcon(packageManager)
                    // Built from the package's label, icon, package name and summed bytes.
                    val runServiceInfo = RunServiceModel(appName, appIcon, null, packageName, memory, 0, null)
                    AppItemRegistry.items.add(runServiceInfo)
                }
            }
            // Posted once, when the list is complete, so the next screen starts once.
            handler.sendEmptyMessage(2)
        }
    }

    /** While the screen is away the scan waits; false once the screen is destroyed. */
    private fun awaitResume(): Boolean {
        // Polls every 100 ms instead of blocking, so destruction is noticed within one poll.
        while (stopped) {
            if (isDestroyed) return false
            Thread.sleep(100)
        }
        return true
    }

    /**
     * Compares every key with pkgName; it returns true if any key matches and false for an empty
     * map.
     */
    private fun hasPackage(pkgName: String, map: HashMap<*, *>): Boolean {
        var has = false
        for (packageEntry in map.entries) {
            if (pkgName == packageEntry.key) {
                has = true
            }
        }
        return has
    }

    /**
     * circle_l and circle_s share circle_anim_e, while circle_m uses circle_anim_l; all three run
     * at a constant rate.
     */
    private fun startAnimations() {
        val circleAnimationE = AnimationUtils.loadAnimation(this, R.anim.circle_anim_e)
        val circleAnimationL = AnimationUtils.loadAnimation(this, R.anim.circle_anim_l)
        val circleAnimationS = AnimationUtils.loadAnimation(this, R.anim.circle_anim_e)
        val interpolator = LinearInterpolator()

        circleAnimationE.interpolator = interpolator
        circleAnimationL.interpolator = interpolator
        circleAnimationS.interpolator = interpolator

        findViewById<ImageView>(R.id.circle_l).startAnimation(circleAnimationE)
        findViewById<ImageView>(R.id.circle_m).startAnimation(circleAnimationL)
        findViewById<ImageView>(R.id.circle_s).startAnimation(circleAnimationS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_boost)
        // The scan starts once per activity instance, not on each resume.
        startScan()
    }

    override fun onPause() {
        super.onPause()
        // Drops every message not yet handled, then holds the scan thread until onResume.
        handler.removeCallbacksAndMessages(null)
        stopped = true
    }


    override fun onResume() {
        super.onResume()
        // The scan, waiting since a pause, goes on.
        stopped = false
        // The animations are started here rather than in onCreate, so they run again after every
        // return to the screen.
        startAnimations()
    }

    private fun startScan() {
        // activityManager must be set before the thread starts, because the scan uses it
        // unchecked.
        activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Each scan lists its own apps.
        AppItemRegistry.items.clear()
        // The scan runs off the main thread because it sleeps and queries the system for each
        // service.
        Thread(ScanTask(this)).start()
    }

    override fun onStop() {
        super.onStop()
        // Repeats onPause's steps; both leave stopped true until the next onResume.
        handler.removeCallbacksAndMessages(null)
        stopped = true
    }

    companion object {
        @JvmStatic
        fun runScan(boostActivity: PhoneBoostActivity) {
            boostActivity.scanRunningApps()
        }

        @JvmStatic
        fun getTotalMemory(boostActivity: PhoneBoostActivity): Long {
            return boostActivity.totalMemory
        }

        @JvmStatic
        fun setTotalMemory(boostActivity: PhoneBoostActivity, totalMem: Long) {
            boostActivity.totalMemory = totalMem
        }
    }

    /**
     * Read by BoostHandler on the main thread to ignore messages while the screen is away.
     */
    fun isStopped(): Boolean {
        return stopped
    }
}

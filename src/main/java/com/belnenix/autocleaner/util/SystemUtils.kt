package com.belnenix.autocleaner.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.StatFs
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belnenix.autocleaner.GlobalHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Helpers about the device, its installed apps and formatting, shared by many screens. The members
 * without a context parameter use GlobalHolder.appContext.
 */
object SystemUtils {

    /** Onboarding passed: written once the user starts from the onboarding screen. */
    private const val BASE_KEY = "base_key"

    /**
     * One generator shared by rollPercent and randomSample.
     */
    private val random = Random()

    /**
     * Read on every use; GlobalHolder.appContext must be set first or the forced unwrap throws.
     */
    private val packageManager: PackageManager
        get() = GlobalHolder.appContext!!.packageManager

    /** The app's launcher icon, or null when the package is not installed (or the name is null). */
    fun getAppIcon(packageName: String?): Drawable? {
        if (packageName == null) return null
        return try {
            packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** The app's label; a package that is not installed gives the text "null". */
    fun getAppLabel(packageName: String?): String {
        if (packageName == null) return "null"
        return try {
            val info = packageManager.getApplicationInfo(packageName, 0)
            packageManager.getApplicationLabel(info).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            "null"
        }
    }

    /** The view's left edge on the screen, in pixels. */
    fun getViewLeftOffset(view: View): Int {
        val location = IntArray(2)
        // Screen coordinates, not relative to the parent: they include the status bar and any
        // window offset.
        view.getLocationOnScreen(location)
        return location[0]
    }

    /** The view's top edge on the screen, in pixels. */
    fun getViewTopOffset(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * For example 8 dp on a screen of density 2 gives 16 px.
     */
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * An updated system app keeps FLAG_SYSTEM, so it still counts as a system app.
     */
    fun isNotSystemApp(info: ApplicationInfo): Boolean =
        info.flags and ApplicationInfo.FLAG_SYSTEM == 0

    /** The package names of the installed apps that are not system apps, this app included. */
    fun getUserAppPackageNames(): List<String> = getInstalledPackageNames(true)

    /** The installed packages' names; with userAppsOnly, system apps are left out. */
    fun getInstalledPackageNames(userAppsOnly: Boolean): ArrayList<String> {
        val names = ArrayList<String>()
        // The names come in the package manager's order; nothing sorts them.
        for (info in packageManager.getInstalledApplications(0)) {
            if (!userAppsOnly || isNotSystemApp(info)) {
                names.add(info.packageName)
            }
        }
        return names
    }

    /**
     * Counts system apps too, unlike getUserAppPackageNames.
     */
    fun getInstalledAppCount(): Int = packageManager.getInstalledApplications(0).size

    /**
     * RAM of the device from ActivityManager: type 0 is the total, type 1 the available bytes;
     * any other type gives null.
     */
    fun getMemoryInfoBytes(type: Int, context: Context): Long? {
        // Filled in place by getMemoryInfo below; both figures are in bytes.
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return when (type) {
            0 -> memoryInfo.totalMem
            1 -> memoryInfo.availMem
            else -> null
        }
    }

    /**
     * StatFs reads the primary shared storage at call time, so every call is fresh.
     */
    fun getExternalTotalBytes(): Long = StatFs(Environment.getExternalStorageDirectory().path).totalBytes

    fun getExternalAvailableBytes(): Long = StatFs(Environment.getExternalStorageDirectory().path).availableBytes

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    fun getCurrentTimestampString(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /** Whether the user has passed the onboarding screen. */
    fun getBaseKeyFlag(context: Context): Boolean =
        PreferenceHelper.getInstance(context).getBoolean(BASE_KEY)

    /** Records that the user has passed the onboarding screen. */
    fun setBaseKeyFlag(context: Context, passed: Boolean) {
        PreferenceHelper.getInstance(context).putBoolean(BASE_KEY, passed)
    }

    /** The time of day of a timestamp in milliseconds, as "HH:mm". */
    fun formatHourMinute(timeMillis: Long): String =
        SimpleDateFormat("HH:mm", Locale.US).format(Date(timeMillis))

    fun addFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment) {
        // The commit runs later on the main thread, so the fragment is not attached when this
        // returns; it throws if the activity's state is already saved.
        activity.supportFragmentManager.beginTransaction().add(containerId, fragment).commit()
    }

    /** True with the given chance in percent: 50 is true about half the time. */
    fun rollPercent(percent: Int): Boolean = random.nextInt(100) < percent

    /**
     * count distinct numbers from min to max (both included), in random order; null when the
     * range holds fewer than count numbers.
     */
    fun randomSample(min: Int, max: Int, count: Int): IntArray? {
        // A negative count, or a range narrower than count (max below min included), gives null.
        // For example 1 to 5 holds 5 numbers, so count 6 is refused.
        if (count < 0 || max - min + 1 < count) return null
        val pool = (min..max).toMutableList()
        // Shuffling the whole range and taking the first count values keeps the picks distinct.
        pool.shuffle(random)
        return pool.take(count).toIntArray()
    }

    /** Whether the user has let this app's notification listener read notifications. */
    fun isNotificationListenerEnabled(context: Context): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    fun getVersionName(context: Context): String? = try {
        // versionName can itself be null in the package info.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * How long ago a timestamp in milliseconds was, e.g. "5 minutes ago"; a week or more ago, its
     * date and time instead.
     */
    fun formatRelativeTime(timeMillis: Long, context: Context): String {
        val now = System.currentTimeMillis()
        // A future timestamp gives a negative difference and takes the relative branch, so it
        // reads as a time to come.
        return if (now - timeMillis < DateUtils.WEEK_IN_MILLIS) {
            // Minute resolution: the text never counts seconds.
            DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString()
        } else {
            DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        }
    }

    /** A span of milliseconds as hours and minutes: 25 minutes gives "25 min", 85 gives "1 h 25 min". */
    fun formatDuration(durationMillis: Long): String {
        // Integer division drops the rest: 89999 ms gives 1 min. A negative span never has hours
        // above 0, so it shows as plain minutes.
        val minutes = durationMillis / DateUtils.MINUTE_IN_MILLIS
        val hours = minutes / 60
        return if (hours > 0) "$hours h ${minutes % 60} min" else "$minutes min"
    }
}

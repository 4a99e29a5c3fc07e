package com.belnenix.autocleaner.monitor

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.INetworkStatsService
import android.net.INetworkStatsSession
import android.net.NetworkInfo
import android.net.NetworkStatsHistory
import android.os.IInterface
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.thirdpage.ItemSettingActivity
import com.belnenix.autocleaner.until
import com.tbruyelle.rxpermissions2.RxPermissionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NetworkAnalysisTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The "fragment" extra picks the page by its title.
     */
    private fun start() = Robolectric.buildActivity(ItemSettingActivity::class.java,
        Intent(app, ItemSettingActivity::class.java).putExtra("fragment", "Network Analysis")).setup()

    private fun open(): Activity = start().get()

    @Test
    fun theListShowsEachInternetAppsTraffic() {
        // Granted up front, so the phone-state permission dialog does not show.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        NetworkAnalysisInput().run()
        val controller = start()
        val page = controller.get()
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        until("the app list") { list.adapter != null }
        // A pause and resume loads the list again, in place of the first.
        val first = list.adapter
        controller.pause().resume()
        until("the list again") { list.adapter !== first }
        // Only Browser and Chat request INTERNET.
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.app_title).text.toString() }
        val browser = rows.getValue("Browser")
        // 30 × 1 048 576 bytes reads "30 MB", and 1 536 bytes is 1 536 / 1 024 = "1.5 KB": sizes
        // are in units of 1 024.
        assertEquals("down: 30 MB", browser.findViewById<TextView>(R.id.down_data).text)
        assertEquals("up: 1.5 KB", browser.findViewById<TextView>(R.id.up_data).text)
        // Camera has no INTERNET permission, so it is left out.
        assertEquals(false, rows.containsKey("Camera"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.boost).visibility)
        assertEquals("Wifi Connected", page.findViewById<TextView>(R.id.tv_value_network).text)
    }

    @Test
    fun theSpeedsFollowTheTotals() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowTrafficStats.setTotalRxBytes(5000)
        ShadowTrafficStats.setTotalTxBytes(1000)
        val page = open()
        val down = page.findViewById<TextView>(R.id.tv_value_speed_down)
        until("the first speed") { down.text.isNotEmpty() }
        // The first reading has no earlier total to subtract, so it shows 0.
        assertEquals("down: 0 B/s", down.text)
        ShadowTrafficStats.setTotalRxBytes(7048)
        ShadowTrafficStats.setTotalTxBytes(2024)
        until("the next speed") { down.text != "down: 0 B/s" }
        // 7 048 − 5 000 = 2 048 bytes is "2 KB/s"; 2 024 − 1 000 = 1 024 is "1 KB/s".
        assertEquals("down: 2 KB/s", down.text)
        assertEquals("up: 1 KB/s", page.findViewById<TextView>(R.id.tv_value_speed_up).text)
    }

    @Test
    fun withoutUsageAccessTheGrantPanelShows() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val page = open()
        val panel = page.findViewById<View>(R.id.grant_layout)
        until("the grant panel") { panel.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressbar).visibility)
        page.findViewById<View>(R.id.grant_button).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun refusingThePhoneStatePermissionClosesThePage() {
        val page = open()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The positive button leads to the permission request; idle so the RxPermissions fragment
        // is added.
        dialog.findViewById<View>(com.afollestad.materialdialogs.R.id.md_button_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val permissions = page.let { it as androidx.fragment.app.FragmentActivity }.supportFragmentManager
            .findFragmentByTag("RxPermissions") as RxPermissionsFragment
        // Deliver the denial straight to the fragment; denial closes the page.
        permissions.onRequestPermissionsResult(42, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(page.isFinishing)
    }
}

/**
 * Network analysis input, for the tests and for the launcher
 * (-Dlaunch.setup=com.belnenix.autocleaner.monitor.NetworkAnalysisInput): two apps that use the
 * internet and one that does not, their Wi-Fi traffic in the system's records, and Wi-Fi connected.
 */
class NetworkAnalysisInput : Runnable {
    private val app = RuntimeEnvironment.getApplication()

    override fun run() {
        install("com.example.browser", "Browser", 10101, Manifest.permission.INTERNET)
        install("com.example.chat", "Chat", 10102, Manifest.permission.INTERNET)
        install("com.example.camera", "Camera", 10103, Manifest.permission.CAMERA)
        // Browser gets 30 MB down and 1 536 B up; Chat gets 512 KB down and 64 KB up.
        serveTraffic(mapOf(10101 to (30L * 1024 * 1024 to 1536L), 10102 to (512L * 1024 to 64L * 1024)))
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // The type name is set to "WIFI", which the page shows as "Wifi Connected".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        // Sticky, so a receiver registered after this still gets the broadcast.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun install(name: String, label: String, uid: Int, vararg permissions: String) {
        val info = ApplicationInfo().apply { packageName = name; this.uid = uid; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name; applicationInfo = info; requestedPermissions = arrayOf(*permissions) })
    }

    /** The system's traffic records: Wi-Fi bytes received and sent by uid, half in each of the last two hours. */
    private fun serveTraffic(bytes: Map<Int, Pair<Long, Long>>) {
        // Proxies stand in for the hidden network-stats binder interfaces, built with their own
        // class loader.
        val loader = INetworkStatsService::class.java.classLoader
        val session = Proxy.newProxyInstance(loader, arrayOf(INetworkStatsSession::class.java)) { _, method, args ->
            if (method.name != "getHistoryIntervalForUid") null else {
                // One-hour buckets (3 600 000 ms), room for two entries.
                val history = NetworkStatsHistory.Builder(3_600_000L, 2)
                // A uid not in the map gets an empty history, i.e. no traffic. Entry fields:
                // bucket start, active time, rx bytes, rx packets, tx bytes, tx packets,
                // operations; two halves give Browser's 30 MB.
                bytes[args[1] as Int]?.let { (rx, tx) ->
                    for (hours in 1..2) history.addEntry(NetworkStatsHistory.Entry(System.currentTimeMillis() - hours * 3_600_000L, 0, rx / 2, 1, tx / 2, 1, 0))
                }
                history.build()
            }
        }
        // Any openSession variant returns the same session.
        val service = Proxy.newProxyInstance(loader, arrayOf(INetworkStatsService::class.java)) { _, method, _ ->
            if (method.name.startsWith("openSession")) session else null
        }
        // Registered under NETWORK_STATS_SERVICE, so the framework's stats lookups reach the
        // proxies.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService::class.java, service as IInterface)
    }
}

/** For the launcher (-Dlaunch.setup=...monitor.NetworkTrafficFlows): the input, and the device's byte totals growing. */
class NetworkTrafficFlows : Runnable {
    override fun run() {
        NetworkAnalysisInput().run()
        // A daemon thread, so it never keeps the JVM alive; it runs until the process ends.
        Thread {
            var rx = 100_000; var tx = 20_000
            // +3 000 and +500 bytes every 200 ms is 15 000 B/s down and 2 500 B/s up.
            while (true) { ShadowTrafficStats.setTotalRxBytes(rx); ShadowTrafficStats.setTotalTxBytes(tx); rx += 3000; tx += 500; Thread.sleep(200) }
        }.apply { isDaemon = true }.start()
    }
}

/*
 * Shows per-app network traffic and the current connection name in a fragment. onCreateView binds
 * the views and registers a connectivity receiver that writes the network name. onResume checks
 * the phone-state permission before startRefresh launches a loader thread and a once-per-second
 * timer; onPause cancels the timer, and onDestroyView unregisters the receiver.
 * loadAppTrafficFromProc reads kernel per-UID counters, and loadAppTrafficFromNetworkStats sums
 * NetworkStatsManager Wi-Fi buckets after checking usage access. Both loaders build a new list off
 * the UI thread and swap it into appTrafficList on the UI thread, which the inner adapter and view
 * holder read when binding rows.
 */
package com.belnenix.autocleaner.monitor

import android.Manifest
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.belnenix.autocleaner.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

class NetworkUsageFragment : Fragment() {
    /**
     * Shows the connection name and is written by ConnectivityReceiver, so it must be assigned
     * before registerNetworkReceiver runs.
     */
    lateinit var tvValueNetwork: TextView

    lateinit var tvValueSpeedUp: TextView

    lateinit var tvValueSpeedDown: TextView

    lateinit var progressBar: ProgressBar

    lateinit var appListProgress: ProgressBar

    lateinit var boostButton: Button
    /**
     * Created and registered in registerNetworkReceiver and unregistered in onDestroyView, so
     * registration and removal follow onCreateView and onDestroyView as a pair.
     */
    private var networkReceiver: BroadcastReceiver? = null

    /**
     * Both are recreated on every startRefresh, so each resume gets its own Timer, and onPause
     * cancels both so no tick runs while paused.
     */
    private var refreshTask: TimerTask? = null
    private var refreshTimer: Timer? = null
    internal var lastDownloadBytes: Long = 0
    internal var lastUploadBytes: Long = 0

    private var adapter: AppListAdapter? = null
    /**
     * Read by the adapter and view holder; in this code it is only cleared and refilled inside
     * runOnUiThread, so binding never sees a loader thread halfway through filling it.
     */
    private val appTrafficList = ArrayList<AppTrafficInfo>()

    /**
     * Runs on the UI thread after a loader swaps in a new list. It hides the spinner and the
     * usage-access grant panel, then attaches a new adapter and a vertical layout manager, so the
     * rows reflect appTrafficList as it is now. If the list is empty it also shows the error text
     * built from R.string.error_net_ana with "BOOST" as its argument, rendered as HTML.
     */
    fun showAppList() {
        progressBar.visibility = View.GONE

        val grantLayout = requireView().findViewById<View>(R.id.grant_layout)
        grantLayout.visibility = View.GONE

        adapter = AppListAdapter(context!!)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).hasFixedSize()

        boostButton.visibility = View.VISIBLE

        if (appTrafficList.size == 0) {
            requireView().findViewById<TextView>(R.id.error).visibility = View.VISIBLE

            val boost = "BOOST"
            val s = String.format(getString(R.string.error_net_ana, boost))
            requireView().findViewById<TextView>(R.id.error)
                .setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Listens for both the general connectivity change and the Wi-Fi state change, so the name is
     * refreshed on either; if context is null, nothing is registered.
     */
    fun registerNetworkReceiver() {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        networkReceiver = ConnectivityReceiver()
        context?.registerReceiver(networkReceiver, filter)
    }

    /**
     * Picks the loader by API level: below M a SilentProcTrafficTask thread, from M on a
     * SilentNetworkStatsTrafficTask thread, each given this fragment. It then schedules
     * TrafficTimerTask every 1000 ms with no initial delay.
     */
    fun startRefresh() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Each call starts a new loader thread, whose list replaces the shown one on the UI
            // thread.
            Thread(SilentProcTrafficTask(this)).start()
        } else {
            Thread(SilentNetworkStatsTrafficTask(this)).start()
        }
        // A cancelled Timer cannot be scheduled again, so a new one is made each time onResume
        // leads here.
        refreshTimer = Timer()
        refreshTask = TrafficTimerTask(this)
        refreshTimer?.scheduleAtFixedRate(refreshTask, 0, 1000L)
    }

    fun unregisterNetworkReceiver() {
        context?.unregisterReceiver(networkReceiver)
    }

    /**
     * The receiver writes tvValueNetwork, which belongs to the view being destroyed, so it is
     * removed here to pair with the registration in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterNetworkReceiver()
        refreshTimer?.cancel()
    }

    /**
     * Stops the per-second task while the fragment is not in the foreground; onResume starts a new
     * timer.
     */
    override fun onPause() {
        super.onPause()
        refreshTimer?.cancel()
        refreshTask?.cancel()
    }

    /**
     * Every resume re-runs the permission check, and startRefresh runs only once READ_PHONE_STATE
     * is granted.
     */
    override fun onResume() {
        super.onResume()
        checkPhoneStatePermission()
    }

    /**
     * If the permission is granted, refreshing starts at once. Otherwise it shows a dialog that
     * cannot be cancelled. Exit finishes the activity, while Allow requests READ_PHONE_STATE
     * through RxPermissions and finishes the activity if the request is denied. A grant calls
     * nothing here, so refreshing then depends on the next check from onResume.
     */
    fun checkPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startRefresh()
        } else {
            val dialog = MaterialDialog(context!!)
            dialog.title(R.string.permission_required)
            val format = String.format(
                getString(R.string.permission_required_desc, getString(R.string.app_name))
            )
            dialog.message(null, format)
            dialog.positiveButton(R.string.allow) {
                RxPermissions(activity!!)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe { granted ->
                        if (!granted) {
                            activity?.finish()
                        }
                    }
            }
            dialog.negativeButton(R.string.exit) { activity?.finish() }
            dialog.cancelable(false)
            dialog.show()
        }
    }

    /**
     * Loader for releases before M. For each installed package that requests INTERNET, it reads
     * the UID's received and sent TCP byte counts and takes the icon and label from
     * PackageManager. The entries are collected into a new list.
     */
    fun loadAppTrafficFromProc() {
        val list = ArrayList<AppTrafficInfo>()
        val appList =
            context?.packageManager?.getInstalledPackages(PackageManager.GET_PERMISSIONS or PackageManager.GET_UNINSTALLED_PACKAGES)!!
        for (appInfo in appList) {
            val requestedPermissions = appInfo.requestedPermissions
            if (requestedPermissions != null && requestedPermissions.size > 0) {
                for (permission in requestedPermissions) {
                    if (Manifest.permission.INTERNET == permission) {
                        val appTrafficInfo = AppTrafficInfo()
                        // Apps that share a UID read the same counter files, so each of them is
                        // listed with the same totals.
                        val uid = appInfo.applicationInfo!!.uid

                        // Per-UID TCP byte counters exposed by the kernel
                        val downloadFile = File("/proc/uid_stat/$uid/tcp_rcv")
                        val uploadFile = File("/proc/uid_stat/$uid/tcp_snd")
                        try {
                            // If either counter file is missing, FileNotFoundException, which is
                            // an IOException, is thrown and the outer catch leaves this package
                            // out.
                            val downloadReader = BufferedReader(FileReader(downloadFile))
                            val uploadReader = BufferedReader(FileReader(uploadFile))
                            var downloadLine: String?
                            while (true) {
                                downloadLine = downloadReader.readLine()
                                if (downloadLine == null) break
                                // Each line overwrites the value, so the last line read is the one
                                // kept; a file holding "2048" gives 2048.
                                appTrafficInfo.downloadBytes = downloadLine.trim().toLong()
                            }

                            var uploadLine: String?
                            while (true) {
                                uploadLine = uploadReader.readLine()
                                if (uploadLine == null) break
                                appTrafficInfo.uploadBytes = uploadLine.trim().toLong()
                            }
                            downloadReader.close()
                            uploadReader.close()
                            val pm = activity!!.packageManager
                            try {
                                appTrafficInfo.icon = pm.getApplicationIcon(appInfo.packageName)

                            } catch (e: PackageManager.NameNotFoundException) {
                                // Falls back to the bundled traffic icon when the package name
                                // cannot be resolved.
                                appTrafficInfo.icon =
                                    activity!!.getDrawable(R.drawable.ic_traffic)
                            }

                            try {
                                appTrafficInfo.label = pm.getApplicationLabel(
                                    pm.getApplicationInfo(
                                        appInfo.packageName,
                                        0
                                    )
                                )
                                    .toString()
                            } catch (e: Exception) {
                                try {
                                    appTrafficInfo.label = appInfo.packageName
                                } catch (e1: IOException) {
                                    continue
                                }

                            }

                        } catch (e1: IOException) {
                            // continue moves to the next requested permission, not the next
                            // package, so this package is left out of the list.
                            continue
                        }

                        list.add(appTrafficInfo)
                    }
                }
            }
        }

        // This runs on a background thread, so the list is handed over and the list view built on
        // the UI thread.
        activity?.runOnUiThread { appTrafficList.clear(); appTrafficList.addAll(list); showAppList() }
    }

    /**
     * Loader for M and later, and it needs usage access for this app. Without it, it only shows
     * the grant panel on the UI thread. With it, it shows the main panel first. Then, for each
     * package that requests INTERNET, it sums Wi-Fi rx and tx over all buckets from time 0 to now
     * and hands the list to the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun loadAppTrafficFromNetworkStats() {
        val appOps =
            context?.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow returns the mode instead of throwing; any mode other than MODE_ALLOWED,
        // including MODE_DEFAULT, leads to the grant panel.
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), context?.packageName
        )
        if (mode == AppOpsManager.MODE_ALLOWED) {
            activity?.runOnUiThread(ShowMainPanelTask(this))
            val list = ArrayList<AppTrafficInfo>()
            val appList =
                context?.packageManager?.getInstalledPackages(PackageManager.GET_PERMISSIONS or PackageManager.GET_UNINSTALLED_PACKAGES)!!
            for (appInfo in appList) {
                val requestedPermissions = appInfo.requestedPermissions
                val networkStatsManager =
                    context?.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
                if (requestedPermissions != null && requestedPermissions.size > 0) {
                    for (permission in requestedPermissions) {
                        if (Manifest.permission.INTERNET == permission) {
                            val appTrafficInfo = AppTrafficInfo()
                            var networkStats: NetworkStats? = null
                            try {
                                // Only TYPE_WIFI is queried, with an empty subscriber id and start
                                // time 0, so mobile data is not counted in these totals.
                                networkStats = networkStatsManager.queryDetailsForUid(
                                    ConnectivityManager.TYPE_WIFI,
                                    "",
                                    0,
                                    System.currentTimeMillis(),
                                    appInfo.applicationInfo!!.uid
                                )
                            } catch (e: Exception) {
                                // A failed query is treated as no data, so the package is listed
                                // with zero bytes rather than dropped.
                                networkStats = null
                            }

                            // Adds up every bucket. If the query returned nothing, rx and tx stay
                            // 0 and the app is still listed.
                            val stats = NetworkStats.Bucket()
                            if (networkStats != null) {
                                while (networkStats.hasNextBucket()) {
                                    networkStats.getNextBucket(stats)
                                    appTrafficInfo.downloadBytes += stats.rxBytes
                                    appTrafficInfo.uploadBytes += stats.txBytes
                                }
                                // Releases the stats result; this is reached only when the query
                                // returned one.
                                networkStats.close()
                            }
                            val pm = activity!!.packageManager
                            try {
                                appTrafficInfo.icon = pm.getApplicationIcon(appInfo.packageName)

                            } catch (e: PackageManager.NameNotFoundException) {
                                appTrafficInfo.icon =
                                    activity!!.getDrawable(R.drawable.ic_traffic)
                            }

                            try {
                                appTrafficInfo.label = pm.getApplicationLabel(
                                    pm.getApplicationInfo(
                                        appInfo.packageName,
                                        0
                                    )
                                )
                                    .toString()
                            } catch (e: Exception) {
                                appTrafficInfo.label = appInfo.packageName

                            }

                            list.add(appTrafficInfo)
                        }
                    }
                }
            }
            // Swaps in the new list on the UI thread, then runs HideSecondaryPanelTask directly in
            // the same block.
            activity?.runOnUiThread { appTrafficList.clear(); appTrafficList.addAll(list); HideSecondaryPanelTask(this).run() }
        } else {
            activity?.runOnUiThread(ShowGrantPanelTask(this))
        }


    }

    /**
     * Every view field is bound before registerNetworkReceiver, since a connectivity broadcast can
     * arrive right after registration and write tvValueNetwork.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.data_traffic_fragment, container, false)
        tvValueNetwork = view.findViewById(R.id.tv_value_network)
        tvValueSpeedUp = view.findViewById(R.id.tv_value_speed_up)
        tvValueSpeedDown = view.findViewById(R.id.tv_value_speed_down)
        progressBar = view.findViewById(R.id.progressbar)
        appListProgress = view.findViewById(R.id.applist_progress)
        boostButton = view.findViewById(R.id.boost)
        val permissionDesc = view.findViewById<TextView>(R.id.permission_desc)
        val grantButton = view.findViewById<Button>(R.id.grant_button)
        permissionDesc.text = getString(R.string.perm_usagestats_desc)
        // The grant button leads to usage access, which loadAppTrafficFromNetworkStats checks
        // before loading.
        grantButton.setOnClickListener(UsageAccessClickListener(this))
        boostButton.setOnClickListener(LaunchBoostClickListener(this))
        registerNetworkReceiver()
        return view
    }

    /**
     * Chooses the unit as the whole part of log base 1024 of bytes, divides by 1024 to that power,
     * and prints at most one decimal with grouping. For example, 1536 gives a ratio of about 1.06,
     * so group 1 and 1536/1024 = 1.5, printed as "1.5 KB". 1000 gives group 0 and prints "1,000
     * B". Null, zero and negative values all give "0 B".
     */
    fun formatBytes(bytes: Long?): String {
        if (bytes == null) return "0 B"
        if (bytes <= 0) return "0 B"
        val base = 1024.0
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups =
            (Math.log10(bytes.toDouble()) / Math.log10(base)).toInt()
        return DecimalFormat("#,##0.#").format(bytes / base.pow(digitGroups.toDouble())) + " " + units[digitGroups]

    }

    /**
     * Rebuilds the network label on each connectivity or Wi-Fi broadcast and writes it to
     * tvValueNetwork.
     */
    inner class ConnectivityReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {

            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val isConnected: Boolean
            var networkStatusString: String

            val networkInfo: NetworkInfo? = cm.activeNetworkInfo
            // isConnectedOrConnecting also counts a network that is still being set up as
            // connected.
            isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting

            // For Wi-Fi it shows the SSID with quotes stripped, or the type name if the SSID is
            // empty; from Android O on it shows the fixed text "Wifi Connected" instead. For
            // mobile it shows the type name, and for anything else "Unknown Network".
            networkStatusString = if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                networkStatusString = networkInfo.typeName

                val wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                val wifiInfo = wifiManager!!.connectionInfo
                val ssid = wifiInfo.ssid
                if (!TextUtils.isEmpty(ssid)) {
                    networkStatusString = ssid.replace("\"", "")
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    "Wifi Connected"
                } else networkStatusString

            } else if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                networkInfo.typeName


            } else {
                "Unknown Network"
            }

            // When not connected the label reads "No Network", whichever branch was taken above.
            tvValueNetwork.text = if (isConnected) networkStatusString else "No Network"
        }


    }

    /**
     * The row count and row contents come from appTrafficList at bind time; showAppList creates a
     * new adapter after each list swap.
     */
    inner class AppListAdapter(private val context: Context) :
        RecyclerView.Adapter<AppViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false)
            return AppViewHolder(view)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return appTrafficList.size
        }

    }

    inner class AppViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        /**
         * Fills one row from appTrafficList[position] with the label, icon, formatted upload and
         * download, and the formatted sum in the time view. For example, 512 up and 1536 down give
         * "up: 512 B", "down: 1.5 KB" and "2 KB".
         */
        fun bind(position: Int) {
            // upload and download data bytes
            rootView.findViewById<TextView>(R.id.app_title).text =
                appTrafficList[position].label
            rootView.findViewById<ImageView>(R.id.app_icon).setImageDrawable(appTrafficList[position].icon)
            rootView.findViewById<TextView>(R.id.up_data).text =
                "up: " + formatBytes(appTrafficList[position].uploadBytes)
            rootView.findViewById<TextView>(R.id.down_data).text =
                "down: " + formatBytes(appTrafficList[position].downloadBytes)
            val time = formatBytes(
                appTrafficList[position].downloadBytes + appTrafficList[position].uploadBytes
            )
            rootView.findViewById<TextView>(R.id.time).text = time

        }
    }
}

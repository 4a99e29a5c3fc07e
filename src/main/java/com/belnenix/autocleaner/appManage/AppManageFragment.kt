/*
 * Shows installed apps in a list whose sort order depends on a mode passed in the fragment
 * arguments, and lets the user tick apps to uninstall them through the system uninstall screen or
 * copy their APK files into a backup folder on external storage. App data is loaded on a
 * background thread started in onCreate, and onViewCreated binds the list only once both the data
 * and the views exist, using the dataReady, viewCreated and loadDone flags. EventBus events report
 * a granted usage permission and finished uninstalls. An activity-scoped AppManageModel carries
 * changed entries to its observers. Backups in a batch are counted with dialogCount against
 * selectedCount, and a result dialog is shown when the batch ends.
 */
package com.belnenix.autocleaner.appManage

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.AppContext
import com.belnenix.autocleaner.Module.AppManageInfo
import com.belnenix.autocleaner.Module.EmptyHolder
import com.belnenix.autocleaner.Module.UninstallEvent
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.FileSizeFormatter
import com.belnenix.autocleaner.util.SystemUtils
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Most state is kept in non-private fields and the fragment is passed to its helper classes
 * (loader, listeners, handler, observer).
 */
class AppManageFragment : Fragment() {
    lateinit var adapter: AppAdapter
    /**
     * Number of ticked apps. It drives the button labels and the end of a backup batch, and it is
     * reset to zero in showResultDialog.
     */
    var selectedCount = 0
    lateinit var model: AppManageModel
    /**
     * Looked up by reflection in onCreate. When the lookup throws NoSuchMethodException, this
     * property is never assigned.
     */
    lateinit var packageSizeMethod: Method
    lateinit var packageManager: PackageManager
    var packageNames = ArrayList<String>()
    /**
     * Backing list of AppAdapter. It is sorted by mode before the first bind and shrinks as
     * uninstall events arrive.
     */
    var appList: MutableList<AppManageInfo> = ArrayList()
    var hasPermission = false
    /**
     * Set once the list has been sorted and bound, so onViewCreated binds it at most once.
     */
    var loadDone = false
    var dataReady = false
    var viewCreated = false
    private var appInfo: ApplicationInfo? = null
    var mode = 0
    /**
     * When true, a backup covers one app: copyFile shows the result for that single copy and then
     * clears this flag.
     */
    var uninstallMode = false
    lateinit var alertDialog: AlertDialog
    private var progressDialog: AlertDialog? = null
    var uninstallDialog: AlertDialog? = null
    /**
     * Counts finished copies in a batch, starting at 1, so the batch ends when it exceeds
     * selectedCount.
     */
    private var dialogCount = 1
    var sizesReceived = 0

    /**
     * typeKey is an instance property set at construction, so newInstance can call this on a fresh
     * fragment before it has any arguments.
     */
    fun getTypeKey(): String {
        return typeKey
    }

    private val typeKey = "type"

    /**
     * Built once per fragment from the external storage root and the app title string. It ends
     * with a separator, so a file name can be appended directly.
     */
    private val backupDir = Environment.getExternalStorageDirectory().toString() +
        File.separator +
        AppContext.instance.getString(R.string.main_title) +
        "_backup" +
        File.separator

    val handler: Handler = MessageHandler(this)
    /**
     * Two-digit year, used by formatTime for gaps of a week or more.
     */
    private val dateFormat = SimpleDateFormat("yy/MM/dd", Locale.getDefault())

    /**
     * Checks the usage-stats app op for this process's uid and package. Only MODE_ALLOWED counts
     * as granted, so a default or ignored mode returns false.
     */
    fun hasUsageStatsPermission(): Boolean {
        val appOps = context?.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(), context?.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * The message is built before selectedCount is reset. In batch mode the adapter is refreshed
     * so the cleared ticks disappear, and the count and buttons go back to zero. The dialog's
     * custom view always shows the backup folder path.
     */
    private fun showResultDialog() {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        alertDialogBuilder.setTitle(context!!.getString(R.string.success))
        if (uninstallMode) {
            alertDialogBuilder.setMessage("1" + context!!.getString(R.string.completed))
        } else {
            adapter.notifyDataSetChanged()
            alertDialogBuilder.setMessage("" + selectedCount + " " + context!!.getString(R.string.completed))
            selectedCount = 0
            updateButtons()
        }

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.dialog_default, null)
        alertDialogBuilder.setView(view)

        view.findViewById<TextView>(R.id.message).text = context!!.getString(R.string.saved_folder) + backupDir

        alertDialogBuilder.setPositiveButton(context!!.getString(R.string.ok), OkClickListener)

        // create alert dialog
        val alertDialog = alertDialogBuilder.create()

        // show it
        alertDialog.show()
    }

    /**
     * Each call starts a new loader thread. It runs after the usage permission is granted, either
     * directly or through the EmptyHolder event.
     */
    private fun loadApps() {
        Thread(AppInfoLoader(this)).start()
    }

    /**
     * Creates a new adapter over appList on each call and attaches the click listeners of the two
     * buttons.
     */
    fun initViews() {
        Log.d("dsfaefasfaes", "notify" + mode)
        mRvApps.layoutManager = LinearLayoutManager(context)
        adapter = AppAdapter()
        mRvApps.adapter = adapter

        mBtnUninstall.setOnClickListener(UninstallClickListener(this))
        mBtnBack.setOnClickListener(BackClickListener(this))
    }

    /**
     * With no apps ticked, the uninstall button reads as cancel. Otherwise the count is put into
     * the uninstall string, so three ticked apps format 3 into it.
     */
    fun updateButtons() {

        if (selectedCount <= 0) {
            mBtnUninstall.isSelected = false
            mBtnUninstall.text = getString(R.string.cancel)
            mBtnBack.isSelected = false
        } else {
            mBtnUninstall.isSelected = true
            mBtnUninstall.text = String.format(getString(R.string.uninstall), selectedCount)
            mBtnBack.isSelected = true
        }
    }

    /**
     * In single-app mode only the app at position is backed up. Otherwise every selected app is
     * copied and then deselected, in every tab. Each backup file is named name_versionName.apk
     * inside backupDir, so a second backup of the same version writes over the first.
     */
    fun backupAppAt(position: Int) {
        if (uninstallMode) {
            val appInfo = appList[position]
            copyFile(appInfo.sourceDir, backupDir + appInfo.name + "_" + appInfo.versionName + ".apk")
        } else {
            Log.d("fsfsefas", false.toString())
            // Entries are collected here and posted to the model only after the loop has visited
            // the whole list.
            val backedUp = ArrayList<AppManageInfo>()
            for (appInfo in appList) {
                if (appInfo.select) {
                    // A copy that fails leaves the batch's count; when it was the last one to
                    // come, the result follows it.
                    if (!copyFile(appInfo.sourceDir, backupDir + appInfo.name + "_" + appInfo.versionName + ".apk")) {
                        selectedCount--
                        if (dialogCount > selectedCount) {
                            dialogCount = 1
                            showResultDialog()
                        }
                    }
                    appInfo.select = false
                    backedUp.add(appInfo)
                }
            }
            backedUp.forEach { model.postInfo(it) }
        }
    }

    /**
     * Takes a pooled Message and sends only its what code to MessageHandler.
     */
    fun sendHandlerMessage(what: Int) {
        val message = Message.obtain()
        message.what = what
        handler.sendMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events also arrive while the view is
        // gone.
        EventBus.getDefault().register(this)
        packageManager = context!!.packageManager
        try {
            packageSizeMethod =
                context!!.packageManager.javaClass.getMethod(
                    "getPackageSizeInfo",
                    String::class.java,
                    IPackageStatsObserver::class.java
                )
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        packageNames = SystemUtils.getInstalledPackageNames(true)
        Thread(AppInfoLoader(this)).start()

        // Scoped to the activity, so every instance of this fragment in that activity shares one
        // model. The observer is tied to the activity's lifecycle.
        model = ViewModelProviders.of(this.activity!!).get(AppManageModel::class.java)

        model.infoLiveData.observe(this.activity!!, DataObserver(this))
    }

    /**
     * When true, shows the spinner and the list area and hides the grant prompt. When false, hides
     * the list area and shows the prompt with its description.
     */
    private fun setGrantState(value: Boolean) {
        if (value) {
            progress_bar.visibility = View.VISIBLE
            rel_use.visibility = View.VISIBLE
            grant_layout.visibility = View.GONE
        } else {
            description.text = getString(R.string.usage_permission_description)
            rel_use.visibility = View.GONE
            grant_layout.visibility = View.VISIBLE
        }
    }

    fun getAppInfo(): ApplicationInfo? {
        return appInfo
    }

    fun setAppInfo(appInfo: ApplicationInfo?) {
        this.appInfo = appInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must come from newInstance, or the non-null assertion throws.
        this.mode = this.arguments!!.getInt(typeKey)
        viewCreated = true

        // The data load and the view creation can finish in either order. If the data is already
        // ready but not yet shown, it is sorted by mode and bound here; otherwise the spinner
        // stays up until the data side catches up.
        if (dataReady) {
            if (!loadDone) {
                loadDone = true
                progress_bar.visibility = View.GONE
                AppManageInfo.setSortType(mode)
                appList.sort()
                initViews()
            }
        } else {
            progress_bar.visibility = View.VISIBLE
        }

        // Only the mode 1 list checks the usage permission when its view is created. Every mode
        // still wires the grant button.
        if (mode == 1) {
            setGrantState(hasUsageStatsPermission())
        }
        grant_button.setOnClickListener(GrantClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On request code 1 the permission is checked again. If it was granted, this fragment
        // reloads and posts EmptyHolder so that fragments in other modes reload too.
        if (requestCode == 1) {
            val hasPermission = hasUsageStatsPermission()
            setGrantState(hasPermission)

            if (hasPermission) {
                loadApps()
                EventBus.getDefault().post(EmptyHolder())
            }
        }
    }

    fun startUninstall(appInfo: AppManageInfo) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The second assignment replaces ACTION_VIEW, so the intent opens the system uninstall
        // screen for the package URI.
        intent.action = Intent.ACTION_DELETE
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:" + appInfo.packageName)
        context!!.startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment registers in onCreate and unregisters in onDestroy, so it still receives
        // the uninstall events that arrive while the system's uninstall screen covers it.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun firstPermissionUpdate(event: EmptyHolder) {
        // The mode 1 fragment skips this event because it already reloaded in onActivityResult
        // before posting it.
        if (mode != 1) {
            Log.d("fsfasfaes", "update")
            hasPermission = true
            loadApps()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUninstall(message: UninstallEvent) {
        // The list entry is removed by package name (a ticked one leaves the selection count), and
        // the loop breaks right after removeAt so the iteration never goes on over the changed list.
        for (appInfo in appList) {
            if (appInfo.packageName == message.packageName) {
                if (appInfo.select) {
                    selectedCount--
                    updateButtons()
                }
                val position = appList.indexOf(appInfo)
                appList.removeAt(position)
                adapter.notifyItemRemoved(position)
                break
            }
        }
    }

    /**
     * The gap is measured from now, and every count is whole because of integer division: 3.5 days
     * gives 3. Gaps of a week or more show the absolute date.
     */
    private fun formatTime(time: Long): String {
        val timeDelta = System.currentTimeMillis() - time

        // Every threshold is in milliseconds. A gap of 90 minutes gives the single-hour text; 5
        // hours gives 18000000 / 3600 / 1000 = 5.
        if (timeDelta < DateUtils.MINUTE_IN_MILLIS) {
            return getString(R.string.just_now)
        } else if (timeDelta < 2 * DateUtils.MINUTE_IN_MILLIS) {
            return getString(R.string.minute_ago)
        } else if (timeDelta < DateUtils.HOUR_IN_MILLIS) {
            return String.format(getString(R.string.minutes_ago), timeDelta / DateUtils.MINUTE_IN_MILLIS)
        } else if (timeDelta < 2 * DateUtils.HOUR_IN_MILLIS) {
            return getString(R.string.hour_ago)
        } else if (timeDelta < DateUtils.DAY_IN_MILLIS) {
            return String.format(getString(R.string.hours_ago), timeDelta / 3600 / 1000)
        } else if (timeDelta < DateUtils.DAY_IN_MILLIS * 2) {
            return getString(R.string.day_ago)
        } else if (timeDelta < DateUtils.WEEK_IN_MILLIS) {
            return String.format(getString(R.string.days_ago), timeDelta / DateUtils.DAY_IN_MILLIS)
        } else return dateFormat.format(time)
    }

    /**
     * Returns false when the source is missing, is not a regular file, cannot be read, or when any
     * exception is thrown. An existing file at the target path is overwritten.
     */
    fun copyFile(oldPathName: String, newPathName: String): Boolean {
        try {
            Log.e("--Method--", "starty")
            val oldFile = File(oldPathName)
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.")
                return false
            } else if (!oldFile.isFile) {
                Log.e("--Method--", "copyFile:  oldFile not file.")
                return false
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.")
                return false
            }

            // The result of mkdirs is not checked. If the folder still does not exist, opening the
            // output stream throws, and the catch returns false.
            val savedDir = File(backupDir)
            if (!savedDir.exists()) {
                savedDir.mkdirs()
            }

            // Both streams are closed by use, also when a read or write throws.
            FileInputStream(oldPathName).use { fileInputStream ->
                FileOutputStream(newPathName).use { fileOutputStream ->
                    val buffer = ByteArray(1024)
                    // read returns -1 at end of file. Each write uses only the count just read, so
                    // a last partial chunk is copied exactly.
                    var read = fileInputStream.read(buffer)
                    while (read != -1) {
                        fileOutputStream.write(buffer, 0, read)
                        read = fileInputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                }
            }

            if (uninstallMode) {
                showResultDialog()
                uninstallMode = false
            } else {
                // In batch mode each successful copy advances dialogCount, which starts at 1.
                // After the copy for the last selected app it exceeds selectedCount, so the
                // progress dialog is dismissed and the count is reset to 1 for the next batch. A
                // copy that fails never advances it: backupAppAt takes it off selectedCount.
                dialogCount++
                if (dialogCount > selectedCount) {
                    progressDialog?.dismiss()
                    dialogCount = 1
                    showResultDialog()
                }
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    companion object {
        /**
         * The type is stored under typeKey and read back in onViewCreated as mode.
         */
        fun newInstance(type: Int): AppManageFragment {
            val fragment = AppManageFragment()
            val args = Bundle()
            args.putInt(fragment.getTypeKey(), type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads appList directly, so every change to that list must be followed by a matching notify
     * call.
     */
    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Taken from the fragment's context when the adapter is constructed in initViews.
         */
        private var mInflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItemCount(): Int {
            return appList.size
        }

        override fun onBindViewHolder(
            viewHolder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (viewHolder as AppViewHolder).appIcon.setImageDrawable(appList[position].drawable)
            viewHolder.appName.text = appList[position].name
            // The view named appSize shows the relative time, and appDate shows the size. appDate
            // is shown only for a non-zero size and hidden otherwise, so a recycled row never keeps
            // an earlier app's size.
            viewHolder.appSize.text = formatTime(appList[position].time)
            viewHolder.checkBox.isChecked = appList[position].select
            // A size of exactly 0L means no size is shown.
            if (appList[position].size != 0L) {
                viewHolder.appDate.visibility = View.VISIBLE
                viewHolder.appDate.text = FileSizeFormatter.formatSize(appList[position].size)
            } else {
                viewHolder.appDate.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = mInflater.inflate(R.layout.view_application, viewGroup, false)
            return AppViewHolder(view)
        }

        /**
         * onClick is empty. Taps are handled by the ItemClickListener and CheckedChangeListener
         * attached in init, which both receive the fragment and this holder.
         */
        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            override fun onClick(v: View?) {}

            val appIcon: ImageView = itemView.findViewById(R.id.icon)
            val appName: TextView = itemView.findViewById(R.id.name)
            val appSize: TextView = itemView.findViewById(R.id.size)
            val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
            val appDate: TextView = itemView.findViewById(R.id.date)

            init {
                checkBox.setOnCheckedChangeListener(CheckedChangeListener(this@AppManageFragment, this))
                itemView.setOnClickListener(ItemClickListener(this@AppManageFragment, this))
            }
        }
    }
}

/*
 * Lists the device's non-system apps with a lock checkbox on each row and links the screen to the
 * app-lock switch and the password screens. onCreate runs initViews first, which binds the DAO and
 * PackageManager that getUserPackages and the adapter read later, so loadApps must come after it.
 * The package list comes from AppListEmitter on the io scheduler and is delivered to
 * AppListObserver on the main thread. Lock state is kept in the AppLockModel table and matched to
 * rows by package name. Usage access is checked through AppOpsManager and asked for again on each
 * return from REQUEST_CODE until it is granted.
 */
package com.belnenix.autocleaner.AppLocker

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.AppLockModel
import com.belnenix.autocleaner.Module.AppLockModelDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.SystemUtils
import com.belnenix.autocleaner.AppLocker.util.LockLauncher
import com.leo.gesturelibray.enums.LockMode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChoiseLockActivity : BaseActivity() {

    /**
     * Forwarders that take an activity instance and call its private members, so code holding an
     * instance can reach them from outside the class; the adapter also uses isPackageLocked.
     */
    companion object {

        private val TAG = "ChoiseLockActivity"

        /**
         * Read-only view of REQUEST_CODE, the only request code onActivityResult acts on; results
         * for other codes are ignored.
         */
        val requestCode: Int
            get() = REQUEST_CODE

        private var REQUEST_CODE = 1101

        fun listUserPackages(instance: ChoiseLockActivity): List<String> {

            return instance.getUserPackages()

        }

        fun isPackageLocked(instance: ChoiseLockActivity, packageName: String, lockModels: List<AppLockModel>): Boolean {

            return instance.containsPackage(packageName, lockModels)

        }

        fun checkUsagePermission(instance: ChoiseLockActivity): Boolean {

            return instance.hasUsagePermission()

        }

        fun showUsageDialog(instance: ChoiseLockActivity) {

            instance.showPermissionDialog()

        }

    }

    /**
     * Null until initViews assigns it; getUserPackages dereferences it with !!, so it throws if
     * called before initViews.
     */
    private  var packageManager: PackageManager? = null

    /**
     * Taken from the global DAO session in initViews; onBindViewHolder force-unwraps it.
     */
    var lockModelDao: AppLockModelDao? = null

    /**
     * Cache of all stored lock entries, replaced on every bind; a row counts as locked when its
     * package name appears here.
     */
    var lockModels:  List<AppLockModel>?=null

    /**
     * Adapter over a fixed list of package names; labels and icons are not stored but looked up
     * through SystemUtils on each bind.
     */
    inner class PackageAdapter(val packageNames: List<String>) : RecyclerView.Adapter<PackageAdapter.PackageViewHolder>() {

        val activity get() = this@ChoiseLockActivity

        override fun getItemCount(): Int {

            return packageNames.size

        }

        override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {

            holder.labelView.text = SystemUtils.getAppLabel(packageNames[position])

            holder.logoView.setImageDrawable(SystemUtils.getAppIcon(packageNames[position]))

            // Reload the locked apps so the checkbox reflects the stored state
            lockModels = lockModelDao!!.loadAll()

            // Both branches set the box, so a recycled holder never keeps the checked state of the
            // row it showed before.
            if (isPackageLocked(this@ChoiseLockActivity, packageNames[position], lockModels!!))

                holder.checkBox.isChecked = true

            else

                holder.checkBox.isChecked = false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_list, parent, false)

            return PackageViewHolder(view)

        }

        inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val adapter get() = this@PackageAdapter

            var logoView: ImageView

            var labelView: TextView

            var checkBox: CheckBox

            init {

                logoView = itemView.findViewById(R.id.img_app_logo)

                labelView = itemView.findViewById(R.id.txt_app_label)

                checkBox = itemView.findViewById(R.id.cb_lock)

                // The listener is attached once, when the holder is created, and not on each bind.
                checkBox.setOnCheckedChangeListener(AppLockToggleListener(this))
            }
        }
    }

    /**
     * Keeps the package names of installed apps whose flags lack FLAG_SYSTEM, in the order
     * PackageManager returns them. Example: flags 0x1 masked with FLAG_SYSTEM (0x1) gives 1, so
     * that package is skipped, while flags 0 gives 0 and the package is kept. If no package
     * passes, the result is empty.
     */
    private fun getUserPackages(): List<String> {

        val items = ArrayList<String>()

        val packageInfos = packageManager!!.getInstalledPackages(0)

        for (i in 0 until packageInfos.size) {

            val packageInfo = packageInfos[i]

            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0)

                items.add(packageInfo.packageName)
        }

        return items

    }

    /**
     * The AppListEmitter source runs on the io scheduler and AppListObserver receives its results
     * on the main thread.
     */
    private fun loadApps() {

        Observable.create(AppListEmitter(this))

            .subscribeOn(Schedulers.io())

            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(AppListObserver(this))

    }

    /**
     * Linear scan; returns false for an empty list and true on the first model whose
     * packageName matches.
     */
    private fun containsPackage(packageName: String, lockModels: List<AppLockModel>): Boolean {

        for (i in lockModels.indices)

            if (packageName == lockModels[i].packageName)

                return true

        return false

    }

    /**
     * Compares the GET_USAGE_STATS app-op mode for this app's uid with MODE_ALLOWED. At API 19 or
     * below the check is skipped and access counts as granted. Any other mode, such as
     * MODE_DEFAULT or MODE_IGNORED, gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)

    private fun hasUsagePermission(): Boolean {

        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        val mode = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)

            appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())

        else

            AppOpsManager.MODE_ALLOWED

        return mode == AppOpsManager.MODE_ALLOWED

    }

    /**
     * The OK button is handled by UsageAccessClickListener, and onActivityResult shows this dialog
     * again while access is still missing.
     */
    private fun showPermissionDialog() {

        val builder = AlertDialog.Builder(this)

        builder.setTitle("Prompt")

        builder.setMessage("Use this function to get the appropriate permissions, please click to open")

        builder.setPositiveButton("OK", UsageAccessClickListener(this))

        builder.show()

    }

    /**
     * The list starts hidden with the progress bar visible. The DAO and PackageManager must be set
     * here before loadApps runs.
     */
    private fun initViews() {

        setSupportActionBar(findViewById<Toolbar>(R.id.applock_toolbar))

        val actionBar = supportActionBar

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true)

            findViewById<Toolbar>(R.id.applock_toolbar).setNavigationIcon(R.drawable.back_arrow_new)



        }

        lockModelDao = GlobalHolder.daoSession!!.getAppLockModelDao()

        packageManager = getPackageManager()

        findViewById<CircleProgressBar>(R.id.progress1).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.applistrecycle).visibility = View.GONE

        // When app lock is on but havePasswordTag is still 0, meaning no password is saved, the
        // user is sent to set one first.
        if (prefs!!.getBoolean(AppConstants.appLockTag)) {

            if (prefs!!.getInt(AppConstants.havePasswordTag, 0) == 0) {

                LockLauncher.launch(LockMode.SETTING_PASSWORD, this)

            }

        }

        findViewById<ImageView>(R.id.password_setting).setOnClickListener(LockSettingsClickListener(this))

        // The switch is checked before its listener is attached, so restoring the saved state does
        // not run LockSwitchListener. With lock on, this screen also asks for the password in
        // VERIFY_PASSWORD mode.
        if (prefs!!.getBoolean(AppConstants.appLockTag)) {

            findViewById<SwitchCompat>(R.id.cb_lock).isChecked = true

            LockLauncher.launch(LockMode.VERIFY_PASSWORD, this)

        }

        findViewById<SwitchCompat>(R.id.cb_lock).setOnCheckedChangeListener(LockSwitchListener(this))
    }

    @SuppressLint("MissingSuperCall")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Without usage access the dialog appears again, so the user keeps getting the prompt
        // until access is granted.
        if (requestCode == REQUEST_CODE) {

            if (!hasUsagePermission()) {

                showPermissionDialog()

            } else {

                // Once access is granted the lock service is started, and then a password is
                // requested if havePasswordTag shows none has been set.
                startService(Intent(this@ChoiseLockActivity, ApplockerService::class.java))

                if (prefs!!.getInt(AppConstants.havePasswordTag, 0) == 0) {

                    LockLauncher.launch(LockMode.SETTING_PASSWORD, this@ChoiseLockActivity)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choise_lock)

        initViews()

        loadApps()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // item is force-unwrapped, so a null item throws; the home arrow finishes the screen and
        // the event still goes to super.
        if (item!!.itemId == android.R.id.home) {

            finish()

        }

        return super.onOptionsItemSelected(item)

    }

}

package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.HelpService
import com.belnenix.autocleaner.PhoneBoost.Anim_Clean_PlaneActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter

/**
 * The running apps that PhoneBoostActivity found (AppItemRegistry), all ticked, with the summed
 * ram of the ticked ones; the clean button stops the ticked apps, through HelpService and
 * BoostWindowActivity when power mode is on, otherwise with killBackgroundProcesses.
 */
class DeepCleanActivityKillService : BaseActivity() {

    /** The ticked packages, in the order they were ticked. */
    val selectedPackages = ArrayList<String>()
    private var ramSize: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_clean)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_deepclean))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Every listed app starts ticked, so the total starts as the ram the scan found.
        for (item in AppItemRegistry.items) {
            selectedPackages.add(item.pkgName!!)
        }
        ramSize = intent.getLongExtra("ram", 0)
        updateRamUnit()
        findViewById<TextView>(R.id.select_num).text = selectedPackages.size.toString()

        val recyclerView = findViewById<RecyclerView>(R.id.ser_rec)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = RunningAppAdapter(this)

        val powerMode = findViewById<SwitchCompat>(R.id.cb_power_mode)
        powerMode.isChecked = isAccessibilityServiceEnabled(this, HelpService::class.java)
        powerMode.setOnCheckedChangeListener(AccessibilityToggleListener(this))
        findViewById<Button>(R.id.btn_boost).setOnClickListener(CleanClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Back from the accessibility settings, the switch shows whether the service is on.
        findViewById<SwitchCompat>(R.id.cb_power_mode).isChecked = isAccessibilityServiceEnabled(this, HelpService::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The enabled services are a list of package/class names in the secure settings.
     */
    fun isAccessibilityServiceEnabled(context: Context, accessibilityServiceClass: Class<*>): Boolean {
        val enabledServices = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        return enabledServices != null && enabledServices.contains(context.packageName + "/" + accessibilityServiceClass.name)
    }

    private fun updateRamUnit() {
        findViewById<TextView>(R.id.ram).text = FileSizeFormatter.formatSizeWithoutUnit(ramSize)
        findViewById<TextView>(R.id.unit).text = if (ramSize > AppConstants.oneGigabyte) "GB" else "MB"
    }

    private fun showConfirmDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.boost_accessibility_title)
                .setMessage(R.string.boost_accessibility_msg)
                .setPositiveButton(R.string.boost_accessibility_turn_on, OpenAccessibilitySettingsListener(this))
                .setNegativeButton(R.string.boost_accessibility_not_now, UncheckPowerModeListener(this))
                .show()
    }

    /**
     * Stops the ticked apps off the main thread, shows the rocket with the freed ram (type 0: a
     * byte size) and closes this screen.
     */
    private fun launchAnimationAndFinish() {
        Thread(KillProcessesTask(this)).start()
        Anim_Clean_PlaneActivity.start(this, ramSize, 0)
        finish()
    }

    private fun killProcesses(packages: List<String>) {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (packageName in ArrayList(packages)) {
            activityManager.killBackgroundProcesses(packageName)
        }
    }

    inner class RunningAppAdapter(val service: DeepCleanActivityKillService) : RecyclerView.Adapter<RunningAppAdapter.RunningAppViewHolder>() {

        override fun getItemCount(): Int {
            return AppItemRegistry.items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RunningAppViewHolder {
            return RunningAppViewHolder(LayoutInflater.from(service).inflate(R.layout.item_running_app, parent, false))
        }

        override fun onBindViewHolder(holder: RunningAppViewHolder, position: Int) {
            val item = AppItemRegistry.items[position]
            holder.iconView.setImageDrawable(item.appIcon)
            holder.labelView.text = item.appLabel
            holder.sizeView.text = FileSizeFormatter.formatSize(item.appRam!!)
            // The listener is taken off while the box shows the stored state, so binding does
            // not move the total.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedPackages.contains(item.pkgName)
            holder.checkBox.setOnCheckedChangeListener(AppCheckedListener(holder))
        }

        inner class RunningAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter: RunningAppAdapter = this@RunningAppAdapter
            val iconView: ImageView = itemView.findViewById(R.id.app_icon)
            val labelView: TextView = itemView.findViewById(R.id.app_name)
            val sizeView: TextView = itemView.findViewById(R.id.app_size)
            val checkBox: CheckBox = itemView.findViewById(R.id.app_choose)
        }
    }

    companion object {
        @JvmStatic
        fun getRamSize(service: DeepCleanActivityKillService): Long {
            return service.ramSize
        }

        @JvmStatic
        fun setRamSize(service: DeepCleanActivityKillService, size: Long) {
            service.ramSize = size
        }

        @JvmStatic
        fun selectPackageOf(service: DeepCleanActivityKillService, packageName: String) {
            service.selectedPackages.add(packageName)
        }

        @JvmStatic
        fun deselectPackageOf(service: DeepCleanActivityKillService, packageName: String) {
            service.selectedPackages.remove(packageName)
        }

        @JvmStatic
        fun updateRamUnitOf(service: DeepCleanActivityKillService) {
            service.updateRamUnit()
        }

        @JvmStatic
        fun showConfirmDialogOf(service: DeepCleanActivityKillService) {
            service.showConfirmDialog()
        }

        @JvmStatic
        fun launchAnimationAndFinishOf(service: DeepCleanActivityKillService) {
            service.launchAnimationAndFinish()
        }

        @JvmStatic
        fun killProcessesOf(service: DeepCleanActivityKillService, packages: List<String>) {
            service.killProcesses(packages)
        }
    }
}

package com.belnenix.autocleaner.battery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.MainActivity
import com.belnenix.autocleaner.R
import java.util.ArrayList
import java.util.Random

/**
 * Battery Result Activity
 *
 * Shows the apps found by the battery scan and lets the user choose which of them to stop.
 * It also checks whether the accessibility service needed to stop the apps is enabled.
 */
class BatteryResultActivity : BaseActivity() {

    /**
     * Package names shown in the grid; an index here matches the same index in stateList.
     */
    val apps: MutableList<String> = ArrayList()
    lateinit var adapter: AppAdapter
    private lateinit var accessibilityManager: AccessibilityManager
    /**
     * One selection flag per entry in apps. It is rebuilt in initViews with the same size as apps.
     */
    lateinit var stateList: MutableList<Boolean>
    /**
     * Scratch value for the item that was just toggled.
     */
    var itemSelected: Boolean = false
    /**
     * Number of flags in stateList that are true. Item clicks keep it in step with the list.
     */
    var selectedCount: Int = 0
    /**
     * Filled by collectSelectedApps and passed to BatteryHandlerActivity.
     */
    val selectedApps = ArrayList<String>()
    private val random = Random()
    lateinit var alertBuilder: android.app.AlertDialog.Builder

    /**
     * Sets up the layout for the activity and initializes the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_result)
        initViews()
    }

    /**
     * Initializes the views and sets up the adapter for the recycler view.
     */
    private fun initViews() {
        // Read in initViews and not used elsewhere in this class.
        accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        setSupportActionBar(findViewById(R.id.tool_bar))
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.ic_back)
        }
        // Indexes 0 to 4 of this list are never shown. The window starts at index 5.
        val userPackageNames = com.belnenix.autocleaner.util.SystemUtils.getUserAppPackageNames()
        if (intent != null) {
            // When the extra is missing, a count from 10 to 24 is used. For example, 10 +
            // nextInt(15) can give 10 + 14 = 24.
            selectedCount = intent.getIntExtra(EXTRA_KEY, 10 + random.nextInt(15))
        }
        // Takes up to selectedCount names starting at index 5. With count 12, indexes 5 to 16 are
        // tried. Indexes past the end of the list and this app's own package are skipped.
        for (i in 5 until selectedCount + 5) {
            if (i < userPackageNames.size && userPackageNames[i] != packageName) {
                apps.add(userPackageNames[i])
            }
        }
        // The count is reset to what was actually added, so the labels and the flags match the
        // list even when names were skipped.
        selectedCount = apps.size
        findViewById<Button>(R.id.btn_battery_apps).text = String.format(getString(R.string.select_battery), selectedCount)
        findViewById<TextView>(R.id.tv_all_count).text = "/$selectedCount"
        findViewById<TextView>(R.id.tv_select_count).text = "$selectedCount"
        stateList = MutableList(apps.size) { false }
        // Every app starts selected, so the selected count equals the total.
        stateList.fill(true)
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_apps).layoutManager = gridLayoutManager
        adapter = AppAdapter()
        findViewById<RecyclerView>(R.id.rv_apps).adapter = adapter
        findViewById<Button>(R.id.btn_battery_apps).setOnClickListener(BatteryAppsClickListener(this))
    }

    /**
     * Handles the click event for the back button and opens the main screen.
     */
    override fun onBackPressed() {
        // The main screen is opened after this screen finishes. The back button and the toolbar's
        // up button both lead there.
        super.onBackPressed()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Handles the options item selected event for the toolbar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button goes through the same path as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the dialog that asks the user to turn on the accessibility service.
     */
    private fun showAccessibilityDialog() {
        // A new builder is made on each call. Both buttons pass this activity to their listeners.
        alertBuilder = android.app.AlertDialog.Builder(this)
        alertBuilder.setTitle(getString(R.string.battery_help_accessibility_title))
            .setMessage(getString(R.string.battery_help_accessibility_msg))
            .setPositiveButton(getString(R.string.battery_help_accessibility_turn_on), OpenAccessibilitySettingsListener(this))
            .setNegativeButton(getString(R.string.battery_help_permission_not_now), NoAccessibilityClickListener(this))
        alertBuilder.create()
        alertBuilder.show()
    }

    /**
     * Collects the selected apps based on the user's selection.
     */
    fun collectSelectedApps() {
        // Appends to selectedApps in list order and does not clear it first.
        for (i in stateList.indices) {
            if (stateList[i]) {
                selectedApps.add(apps[i])
            }
        }
    }

    /**
     * Checks if an accessibility service is enabled based on the provided accessibility service class.
     */
    fun isAccessibilityServiceEnabled(context: Context, accessibilityServiceClass: Class<*>): Boolean {
        // The setting can be null when no service is enabled, so null counts as disabled.
        val enabledServices = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        // The setting is a list of component names written as package/class. This is a substring
        // match on that form.
        return enabledServices != null && enabledServices.contains(context.getPackageName() + "/" + accessibilityServiceClass.name)
    }

    /**
     * Inner class used as an adapter for the RecyclerView to display app names and icons.
     * The AppAdapter is responsible for binding the data (app names and icons) to the views
     * in the RecyclerView, ensuring that each item represents an app with its corresponding
     * icon, name, and selection state.
     */
    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Inner class for ViewHolder, which holds the views for an individual item in the RecyclerView.
         * Each item in the RecyclerView represents an app with an icon, name, and selection checkbox.
         */
        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // The ImageView to display the app's icon
            val iconView: ImageView = itemView.findViewById(R.id.img_icon)

            // The TextView to display the app's name
            val nameView: TextView = itemView.findViewById(R.id.tv_name)

            // The ImageView to display the selection state (checkbox-like)
            val selectView: ImageView = itemView.findViewById(R.id.img_select)

            /**
             * Returns the outer activity (BatteryResultActivity) to access the parent's methods.
             */
            val activity: BatteryResultActivity
                get() = this@BatteryResultActivity

            init {
                // Set a click listener for the itemView to handle item click events.
                itemView.setOnClickListener(BatteryAppItemClickListener(this))
            }
        }

        /**
         * Called when the RecyclerView needs a new ViewHolder of the given type to represent an item.
         * Inflates the layout for a single app item and creates a new ViewHolder.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(this@BatteryResultActivity)
            return AppViewHolder(inflater.inflate(R.layout.item_boost_app, viewGroup, false))
        }

        /**
         * Called to bind data from the dataset to the ViewHolder at the given position.
         * Sets the icon, name, and selection state for each app item.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val vh = viewHolder as AppViewHolder
            // getAppIcon may return null, for example when the package is gone. The default icon
            // is used then.
            if (com.belnenix.autocleaner.util.SystemUtils.getAppIcon(apps[position]) != null) {
                vh.iconView.setImageDrawable(com.belnenix.autocleaner.util.SystemUtils.getAppIcon(apps[position]))
            } else {
                vh.iconView.setImageResource(R.drawable.default_app_icon)
            }
            vh.nameView.text = com.belnenix.autocleaner.util.SystemUtils.getAppLabel(apps[position])
            // The stored flag, not the view's state, is the source of truth, so recycled views
            // show the right state.
            vh.selectView.isSelected = stateList[position]
        }

        /**
         * Returns the total count of items in the dataset.
         */
        override fun getItemCount(): Int {
            return apps.size
        }
    }



    /**
     * Entry points used by the listeners outside this class.
     */
    companion object {
        private const val COMPONENT_NAME = "com.example.app/.HelpService"
        val EXTRA_KEY = "count"

        /**
         * The count becomes the number of apps to try, starting at list index 5.
         */
        fun start(context: Context, count: Int) {
            val intent = Intent(context, BatteryResultActivity::class.java)
            intent.putExtra(EXTRA_KEY, count)
            context.startActivity(intent)
        }

        /**
         * Lets the listener classes reach the private dialog method.
         */
        fun openAccessibilityDialog(activity: BatteryResultActivity) {
            activity.showAccessibilityDialog()
        }
    }
}

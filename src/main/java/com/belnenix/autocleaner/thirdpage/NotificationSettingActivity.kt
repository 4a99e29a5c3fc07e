/*
 * Shows a settings list of six notification features, each row holding a title, a description and
 * a switch whose state is read from a stored boolean. onCreate must assign prefs2 before attaching
 * SettingAdapter, because every bind reads it. The adapter keeps titles, descriptions and keys as
 * parallel lists indexed by row position, and each SettingHolder hands its switch changes to a
 * ReminderToggleListener built when the holder is created. Pressing the toolbar up arrow finishes
 * the activity.
 */
package com.belnenix.autocleaner.thirdpage

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper

class NotificationSettingActivity : BaseActivity() {
    /**
     * Lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException,
     * which is why it is set ahead of the adapter.
     */
    lateinit var prefs2: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(findViewById(R.id.notfi_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        prefs2 = PreferenceHelper.getInstance(this)

        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRv).adapter = SettingAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item may be null; android.R.id.home is the up arrow enabled in onCreate, and the call
        // still falls through to super after finish.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class SettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Built when the adapter is constructed in onCreate, so getString resolves through the
         * enclosing activity; index i here pairs with index i of descriptions and keys.
         */
        private val titles = listOf(
            getString(R.string.junk_clean),
            getString(R.string.boost),
            getString(R.string.cpu_cooler),
            getString(R.string.battery_saver),
            getString(R.string.uninstaller),
            getString(R.string.photo_hide)
        )

        private val descriptions = listOf(
            getString(R.string.junk_clean_description),
            getString(R.string.boost_description),
            getString(R.string.cpu_cooler_description),
            getString(R.string.battery_saver_description),
            getString(R.string.uninstaller_description),
            getString(R.string.photo_hide_description)
        )

        /** The preference key of each row, in the order of titles. */
        internal val keys = listOf(
            AppConstants.notifyJunkKey, AppConstants.notifyBoostKey, AppConstants.notifyCpuKey,
            AppConstants.notifyBatteryKey, AppConstants.notifyUninstallKey, AppConstants.notifyPhotosKey
        )

        /**
         * Count follows titles, so descriptions must have at least as many entries or
         * onBindViewHolder throws IndexOutOfBoundsException.
         */
        override fun getItemCount() = titles.size

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                layoutInflater.inflate(R.layout.item_list_rv_anti_leak_alert, viewGroup, false)
            return SettingHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder: SettingHolder = viewHolder as SettingHolder
            holder.getTitleView().text = titles[position]
            holder.getDescView().text = descriptions[position]
            // Each branch reads the key at the same index as keys, e.g. position 2 reads
            // notifyCpuKey; the !! throws NullPointerException if the helper returns null.
            when (position) {
                0 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyJunkKey)!!
                1 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyBoostKey)!!
                2 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyCpuKey)!!
                3 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyBatteryKey)!!
                4 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyUninstallKey)!!
                5 -> holder.getSwitchView().isChecked = prefs2.getBooleanDefaultTrue(AppConstants.notifyPhotosKey)!!
            }

            // Only the last row (position 5 of six) hides its divider; both branches set
            // visibility because recycled holders keep whatever the previous bind left.
            if (position == titles.size - 1) {
                holder.getLineView().visibility = View.GONE
            } else {
                holder.getLineView().visibility = View.VISIBLE
            }
        }

        inner class SettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleView = itemView.findViewById<TextView>(R.id.title)
            private val descView = itemView.findViewById<TextView>(R.id.desc)
            private val switchView = itemView.findViewById<SwitchCompat>(R.id.switchVm)
            private val lineView = itemView.findViewById<View>(R.id.line)

            /**
             * Attached once per holder at creation rather than on every bind, so the same listener
             * serves each row the holder is recycled into.
             */
            init {
                switchView.setOnCheckedChangeListener(ReminderToggleListener(this))
            }

            fun getTitleView(): TextView {
                return titleView
            }

            fun getDescView(): TextView {
                return descView
            }

            fun getSwitchView(): SwitchCompat {
                return switchView
            }

            fun getLineView(): View {
                return lineView
            }
        }
    }
}

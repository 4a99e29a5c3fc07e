/*
 * Settings screen that lists every app in the enable table with a switch for each one. onCreate
 * loads all rows sorted by app name into data and shows them through AppListAdapter. It also
 * attaches SelectAllCheckedListener to the top switch, while each row's switch gets an
 * ItemCheckedChangeListener bound to that row's holder. The toolbar's home action closes the
 * screen.
 */
package com.belnenix.autocleaner.NotificationClean

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.NotificationEnable
import com.belnenix.autocleaner.Module.NotificationEnableDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

class NotificationSettingActivity : BaseActivity() {

    lateinit var notificationEnableDao: NotificationEnableDao
    /**
     * Loaded once in onCreate. The adapter reads it by position, so ascending AppName order is
     * also the row order on screen.
     */
    lateinit var data: List<NotificationEnable>
    lateinit var adapter: AppListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        notificationEnableDao = GlobalHolder.daoSession!!.notificationEnableDao

        setSupportActionBar(findViewById<Toolbar>(R.id.tool_bar))
        // The back arrow and the custom back icon are only set up when the toolbar actually became
        // the action bar.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            findViewById<Toolbar>(R.id.tool_bar).setNavigationIcon(R.drawable.icon_back)
        }
        data = notificationEnableDao.queryBuilder().orderAsc(NotificationEnableDao.Properties.AppName).list()
        adapter = AppListAdapter()
        findViewById<RecyclerView>(R.id.mRvEnable).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRvEnable).adapter = adapter

        findViewById<SwitchCompat>(R.id.mSwitch).setOnCheckedChangeListener(SelectAllCheckedListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity, and the call still goes on to super, whose result is
            // returned.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inner class, so it reads the activity's data list directly. The activity field lets holders
     * and their listeners reach the activity.
     */
    inner class AppListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val activity = this@NotificationSettingActivity
        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AppViewHolder(LayoutInflater.from(this@NotificationSettingActivity)
                    .inflate(R.layout.item_notification_enable, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val appViewHolder = holder as AppViewHolder
            // When getAppIcon returns a drawable it is fetched a second time for display. When it
            // returns null, the app's launcher icon is shown instead.
            if (SystemUtils.getAppIcon(data[position].getPackagae()) != null) {
                appViewHolder.icon.setImageDrawable(SystemUtils.getAppIcon(data[position].getPackagae()))

            } else {
                appViewHolder.icon.setImageResource(R.mipmap.ic_launcher)
            }
            appViewHolder.appName.setText(data[position].getAppName())
            // The holder's checked listener stays attached across rebinds, so when this value
            // differs from the switch's current state, ItemCheckedChangeListener is called too.
            appViewHolder.switchView.isChecked = data[position].getEnable()
        }

        /**
         * Finds its three views once, when it is created. The adapter field gives the listener a
         * path back to the adapter and the activity.
         */
        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter = this@AppListAdapter
            val icon = itemView.findViewById<ImageView>(R.id.mIVIcon)
            val appName = itemView.findViewById<TextView>(R.id.mTVAppName)
            val switchView = itemView.findViewById<SwitchCompat>(R.id.mSwitch)

            init {
                // The listener is bound to this holder rather than to a fixed position.
                switchView.setOnCheckedChangeListener(ItemCheckedChangeListener(this))
            }
        }
    }
}

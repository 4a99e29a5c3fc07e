package com.belnenix.autocleaner.NotificationClean

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.NotificationClean
import com.belnenix.autocleaner.Module.NotificationCleanDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.util.SystemUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the notifications that AppNotificationListenerService caught, newest first, and adds new
 * ones as they are posted. A tap removes one and opens its original; clear all empties the list.
 */
class NotificationCleanActivity : BaseActivity() {

    lateinit var notificationDao: NotificationCleanDao
    val notifications = ArrayList<NotificationClean>()
    var adapter: NotificationAdapter? = null
    // Rows taken off the top by removeTopItem, and the list size when clear all started.
    var removeCount = 0
    var notificationCount = 0
    val removeHandler = RemoveHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_clean)
        setSupportActionBar(findViewById<Toolbar>(R.id.notfi_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        notificationDao = GlobalHolder.daoSession!!.notificationCleanDao
        ExpiredNotificationCleanTask(this).run()
        notifications.addAll(notificationDao.queryBuilder().orderDesc(NotificationCleanDao.Properties.Date).list())
        adapter = NotificationAdapter(this)
        findViewById<RecyclerView>(R.id.mRvNotification).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRvNotification).adapter = adapter
        findViewById<Button>(R.id.open).setOnClickListener(ClearAllClickListener(this))
        findViewById<View>(R.id.notify_setting).setOnClickListener(SettingClickListener(this))
        showEmptyState()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        removeHandler.removeCallbacksAndMessages(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /** A notification just caught by the listener service goes on top of the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationCaught(notification: NotificationClean) {
        notifications.add(0, notification)
        adapter!!.notifyItemInserted(0)
        findViewById<RecyclerView>(R.id.mRvNotification).scrollToPosition(0)
        showEmptyState()
    }

    private fun showEmptyState() {
        val empty = notifications.isEmpty()
        findViewById<Button>(R.id.open).visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.imgEmpty).visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun openCompleteScreen() {
        CompleteLastActivity.start(this, notificationCount.toLong(), 6)
        finish()
    }
}

/**
 * Takes the top row off the list and asks RemoveHandler for the next step a moment later, so the
 * rows of a clear all leave one by one.
 */
fun removeTopItem(activity: NotificationCleanActivity) {
    if (activity.removeCount == 0) {
        activity.notificationCount = activity.notifications.size
    }
    if (activity.notifications.isNotEmpty()) {
        activity.notifications.removeAt(0)
        activity.adapter!!.notifyItemRemoved(0)
    }
    activity.removeCount++
    activity.removeHandler.sendEmptyMessageDelayed(0, 200)
}

class NotificationAdapter(val activity: NotificationCleanActivity) : RecyclerView.Adapter<ItemViewHolder>() {
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    override fun getItemCount(): Int {
        return activity.notifications.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_notification_clean, parent, false), this)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val notification = activity.notifications[position]
        holder.icon.setImageDrawable(SystemUtils.getAppIcon(notification.packageName))
        holder.title.text = notification.title
        holder.content.text = notification.content
        holder.time.text = if (notification.time != null) timeFormat.format(Date(notification.time)) else ""
    }
}

class ItemViewHolder(itemView: View, val adapter: NotificationAdapter) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.img_icon)
    val title: TextView = itemView.findViewById(R.id.tv_title)
    val content: TextView = itemView.findViewById(R.id.tv_content)
    val time: TextView = itemView.findViewById(R.id.tv_time)

    init {
        itemView.setOnClickListener(ItemRemoveClickListener(this))
    }
}

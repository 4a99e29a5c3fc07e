/*
 * Intercepts posted notifications from packages switched on in a database table, removes them from
 * the status bar, stores them, and keeps one ongoing notification showing how many are stored.
 * onListenerConnected must run first, since it fetches both DAOs and builds the notification and
 * its remote views that later calls reuse. Each intercepted notification is saved as a row, its
 * content intent is kept in memory under its title, the count is refreshed and the row is posted
 * on EventBus. Incoming NotificationRemoveEvent and ClickListen events refresh the count, and a
 * click also fires the saved intent for that title.
 */
package com.belnenix.autocleaner.NotificationClean

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.Module.ClickListen
import com.belnenix.autocleaner.Module.NotificationClean
import com.belnenix.autocleaner.Module.NotificationCleanDao
import com.belnenix.autocleaner.Module.NotificationEnableDao
import com.belnenix.autocleaner.Module.NotificationRemoveEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppNotificationListenerService : NotificationListenerService() {

    private var channelId = "channelIdNotificationListener"
    private var channelName = "channelNameNotificationListener"
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var remoteViews: RemoteViews? = null
    /**
     * Both DAOs are lateinit and assigned in onListenerConnected; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationEnableDao: NotificationEnableDao
    lateinit var notificationCleanDao: NotificationCleanDao


    /**
     * Title to content intent; a second notification with the same title overwrites the first, and
     * the map lives only in memory, so it is emptied whenever the service instance is recreated.
     */
    private val pendingIntents = HashMap<String, PendingIntent?>()

    override fun onCreate() {
        super.onCreate()
        // Registering lets the @Subscribe methods below receive events; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // The !! throws if the global session has not been set yet.
        notificationEnableDao = GlobalHolder.daoSession!!.notificationEnableDao
        notificationCleanDao = GlobalHolder.daoSession!!.notificationCleanDao
        createNotification()
    }

    override fun onNotificationPosted(notification: StatusBarNotification?) {
        super.onNotificationPosted(notification)
        if (notification != null) {
            val notifiction = notification.notification
            val extras=notifiction.extras
            val packageName = notification.packageName
            if (extras!=null){
                // Styled text is a CharSequence, which getString would read as empty.
                val title=extras.getCharSequence(Notification.EXTRA_TITLE, "").toString()
                val content=extras.getCharSequence(Notification.EXTRA_TEXT, "").toString()
                val pendingIntent=notifiction.contentIntent
                val id=notifiction.channelId
                // Notifications with neither title nor text are skipped and stay in the status
                // bar.
                if (title.equals("")&&content.equals(""))
                    return
                Log.d("sdfsefasefs","id="+id)
            // Only the first matching row is consulted; a package with no row is never
            // intercepted.
            val list=notificationEnableDao.queryBuilder().where(NotificationEnableDao.Properties.PackageName.eq(packageName)).list()
                    if (list.size==0)
                        return
            val enable=list[0]
                if (enable.enable)
                {
                 // Removed from the status bar before being stored, so the user sees it only
                 // through the stored list.
                 cancelStatusBarNotification(notification)
                 val notificationClean=NotificationClean()
                    notificationClean.packageName=packageName
                    notificationClean.title=title
                    notificationClean.content=content
                    notificationClean.time=System.currentTimeMillis()
                    notificationCleanDao.insert(notificationClean)
                    // Stored so a later ClickListen with the same title can fire it; the intent
                    // may be null.
                    pendingIntents.put(title, pendingIntent)
                    updateNotification()
                    // Posts the saved row so other subscribers can add it to their lists.
                    EventBus.getDefault().post(notificationClean)
                }

            }
        }
    }

    override fun onNotificationRemoved(notification: StatusBarNotification?) {
        super.onNotificationRemoved(notification)

    }

    private fun createNotification() {
        val intent = Intent(this, NotificationCleanActivity::class.java)
        // Tapping the ongoing notification opens NotificationCleanActivity; FLAG_IMMUTABLE stops
        // receivers from changing the intent.
        val pending =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)


        // Kept in a field because updateNotification rewrites its count text and reposts the same
        // notification.
        remoteViews =
            RemoteViews(packageName, R.layout.service_layout)
        remoteViews!!.setOnClickPendingIntent(
            R.id.relativeService,
            pending
        )

        //获取NotificationManager实例
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //实例化NotificationCompat.Builde并设置相关属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置通知重要程度(静默)
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            // Built once here and reused by every notify call with id 111.
            notification =
                Notification.Builder(applicationContext, channelId)
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.mobile_clean)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .build()
            //向系统注册通知渠道
            notificationManager!!.createNotificationChannel(channel)
        } else {
            // Older platforms have no channels, so the channel id passed here has no effect and no
            // channel is registered.
            val builder = NotificationCompat.Builder(applicationContext, channelId)
            builder.setSmallIcon(R.drawable.mobile_clean)
            //设置通知的布局
            builder.setContent(remoteViews)
            //设置通知主动停止
            builder.setAutoCancel(true)
            //设置通知只读
            builder.setOngoing(true)
            notification = builder.build()
        }
    }

    private fun updateNotification() {
        // Loads every stored row only to count them.
        val list=notificationCleanDao.queryBuilder().list()
        Log.d("sdfsefasefs","size="+list.size)
        if (list.size==0){
            // With zero rows the count notification is cancelled instead of showing 0.
            notificationManager!!.cancel(111)
        }
        else{
            // For example, three stored rows set the text to "3" and repost notification 111 with
            // the updated views.
            remoteViews!!.setTextViewText(R.id.Notification_bar_NotificationBar_number, "" + list.size)
            notificationManager!!.notify(111, notification)
        }

    }

    fun cancelStatusBarNotification(
        statusBarNotification: StatusBarNotification
    ) {
        // From Lollipop a notification is cancelled by its key; earlier versions need package, tag
        // and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cancelNotification(statusBarNotification.key) else cancelNotification(
            statusBarNotification.packageName,
            statusBarNotification.tag,
            statusBarNotification.id
        )
    }

    @SuppressLint("Subscribe")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notificationRemove(info: NotificationRemoveEvent){
        // Refreshes the count after rows have been removed elsewhere.
        updateNotification()
    }
    @SuppressLint("Subscribe")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickListen(info:ClickListen){
        // The count is refreshed first, then the intent saved for this title is taken out of the
        // map so it fires at most once.
        updateNotification()
        val pendingIntent=pendingIntents.get(info.title)
        pendingIntents.remove(info.title)
        if (pendingIntent!=null)
            pendingIntent.send()
    }


}

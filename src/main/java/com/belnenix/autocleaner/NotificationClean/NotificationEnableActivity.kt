/*
 * Screen that asks the user to grant notification-listener access and plays an intro animation. In
 * onCreate it fills the per-app enable table in the background if the table is empty, wires the
 * close and open buttons, and starts NotificationCleanActivity if access is already granted. The
 * animation runs as a chain. The ur text slides up, then AnimatorEndListener calls
 * animateNotifyIn, whose TitleHideListener hides the title and calls animateIcon1. The icon
 * animators report progress and completion to their own listeners. onRestart and onActivityResult
 * check access again, so the screen moves on as soon as permission is granted.
 */
package com.belnenix.autocleaner.NotificationClean

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.NotificationEnable
import com.belnenix.autocleaner.Module.NotificationEnableDao
import com.belnenix.autocleaner.R

class NotificationEnableActivity : BaseActivity() {

    /**
     * Replaced by a newly loaded animation on every showSquare call. It is lateinit, so reading it
     * before the first showSquare call throws.
     */
    lateinit var animationSquare: Animation
    var iconTop: Int = 0

    lateinit var notificationEnableDao: NotificationEnableDao
    var iconHeight: Int = 0
    var iconWidth: Int = 0
    var iconLeft: Int = 0

    /**
     * Written only through setAnimationEnded, which AnimationEndListener calls when the notify_rel
     * slide-out ends.
     */
    private var animationEnded: Boolean = false

    /**
     * Snapshot of the enable table, taken once in onCreate. Only its size is checked here, so rows
     * that PackageScanTask inserts later do not appear in it.
     */
    lateinit var enableList: List<NotificationEnable>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_enable)

        notificationEnableDao = GlobalHolder.daoSession!!.notificationEnableDao
        enableList = notificationEnableDao.queryBuilder().list()
        // An empty table means no apps have been recorded yet, so the installed-package scan runs
        // to fill it. On later launches the table has rows and the scan is skipped.
        if (enableList.size == 0) {
            loadInstalledApps()
        }
        // The three squares start hidden. showSquare reveals them by index.
        findViewById<ImageView>(R.id.square1).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.square2).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.square3).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.mClose).setOnClickListener(CloseClickListener(this))
        // Slides ur up from 100 px below its place over one second. Its end listener starts the
        // panel slide-in that drives the rest of the chain.
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.ur), "translationY", 100f, 0f).setDuration(1000).apply {
            start()
            addListener(AnimatorEndListener(this@NotificationEnableActivity))
        }
        findViewById<Button>(R.id.open).setOnClickListener(EnableClickListener(this))

        // If access is already granted, the clean screen opens at once. This activity stays
        // underneath, and onRestart closes it when the user comes back.
        if (isNotificationListenerEnabled(this)) {
            val intent = Intent(this, NotificationCleanActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Runs when the user returns to this screen from another activity, such as the settings page.
     * If access is now granted, the screen finishes instead of asking again.
     */
    override fun onRestart() {
        super.onRestart()
        if (isNotificationListenerEnabled(this)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting puts AnimatorLayoutRunnable on animator1's message queue, so it runs later on
        // the UI thread rather than inside onResume. This happens on every resume.
        findViewById<ImageView>(R.id.animator1).post(AnimatorLayoutRunnable(this@NotificationEnableActivity))
    }

    /**
     * The listener is set after startAnimation. It still receives the callbacks because the view
     * animation only begins on a later frame. Its start hides the title and its end calls
     * animateIcon1.
     */
    fun animateNotifyIn() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.notify_panel_in)
        findViewById<RelativeLayout>(R.id.notify_rel).startAnimation(anim)
        anim.setAnimationListener(TitleHideListener(this))
    }

    /**
     * Slides notify_rel out. When the animation ends, AnimationEndListener sets animationEnded to
     * true.
     */
    fun animateNotifyOut() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.notify_panel_out)
        findViewById<RelativeLayout>(R.id.notify_rel).startAnimation(anim)
        anim.setAnimationListener(AnimationEndListener(this))
    }

    /**
     * Runs PackageScanTask on a plain background thread, so the package scan and the row inserts
     * stay off the UI thread. The thread is not kept or joined.
     */
    private fun loadInstalledApps() {
        val infoTask = Thread(PackageScanTask(this))
        infoTask.start()
    }

    /**
     * Opens the system page for notification-listener access with request code 1. The result comes
     * back through onActivityResult, which checks access again. Any exception raised while
     * starting the intent is caught and printed.
     */
    fun openNotificationSettings() {
        try {
            var intent: Intent
            // Android 5.1+
            intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            } else {
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            }
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Animates the ch property of animator1 from 1 to 0 over one second. ObjectAnimator sets it by
     * reflection on the view. A pivotY of 0 puts the pivot at the view's top edge. The update
     * listener receives each frame and the end listener receives completion.
     */
    fun animateIcon1() {
        findViewById<ImageView>(R.id.animator1).pivotY = 0f

        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.animator1), "ch", 1f, 0f).setDuration(1000).apply {
            start()
            addUpdateListener(Animator1UpdateListener(this@NotificationEnableActivity))
            addListener(Square1AnimEndListener(this@NotificationEnableActivity))
        }
    }

    /**
     * Same as animateIcon1, but for animator2 with its own update and end listeners.
     */
    fun animateIcon2() {
        findViewById<ImageView>(R.id.animator2).pivotY = 0f

        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.animator2), "ch", 1f, 0f).setDuration(1000).apply {
            start()
            addUpdateListener(Animator2UpdateListener(this@NotificationEnableActivity))
            addListener(Square2AnimEndListener(this@NotificationEnableActivity))
        }
    }

    /**
     * Same as animateIcon1, but for animator3 with its own update and end listeners.
     */
    fun animateIcon3() {
        findViewById<ImageView>(R.id.animator3).pivotY = 0f

        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.animator3), "ch", 1f, 0f).setDuration(1000).apply {
            start()
            addUpdateListener(Animator3UpdateListener(this@NotificationEnableActivity))
            addListener(Square3AnimEndListener(this@NotificationEnableActivity))
        }
    }

    /**
     * Loads a new square_show animation and plays it on the square chosen by index: 0, 1 and 2 map
     * to square1, square2 and square3. Any other index loads the animation but plays nothing.
     */
    fun showSquare(index: Int) {
        animationSquare = AnimationUtils.loadAnimation(this, R.anim.square_show)
        when (index) {
            0 -> findViewById<ImageView>(R.id.square1).startAnimation(animationSquare)
            1 -> findViewById<ImageView>(R.id.square2).startAnimation(animationSquare)
            2 -> findViewById<ImageView>(R.id.square3).startAnimation(animationSquare)
        }
    }

    fun setAnimationEnded(ended: Boolean) {
        this.animationEnded = ended
    }

    /**
     * Runs for any request code, including 1 from openNotificationSettings. If access was granted
     * meanwhile, it moves on to the clean screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isNotificationListenerEnabled(this)) {
            val intent = Intent(this, NotificationCleanActivity::class.java)
            startActivity(intent)
        }
    }

    // True when this app is among the enabled notification listeners
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val pkgName = context.packageName
        // The package name comes from the context argument, while the set of enabled listener
        // packages is read through this activity. The check passes when the set contains that
        // name.
        val flat = NotificationManagerCompat.getEnabledListenerPackages(this)
        return flat.contains(pkgName)
    }
}

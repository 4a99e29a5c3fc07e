/*
 * Works through a list of package names from the launch intent, one per animation pass. For each
 * package it can open that app's system details page and play a two-second shrink-and-fade of the
 * app's icon. When the intent flags permission as granted, the layout is inflated a second time
 * into a full-screen overlay window added through WindowManager, so it sits above the settings
 * pages it opens. Otherwise the normal content view shows a permission tip and a retry button.
 * currentIndex picks the package for each pass, and the posted runnables and animator listeners
 * that receive this activity drive the steps. stopAndFinish cancels both animation sets, removes
 * any overlay and hands currentIndex to the completion screen.
 */
package com.belnenix.autocleaner.battery

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.BoostWindowActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils
import com.belnenix.autocleaner.complete.CompleteLastActivity

import kotlinx.android.synthetic.main.activity_battery_handler.*

import java.util.ArrayList

class BatteryHandlerActivity : BaseActivity() {

    /**
     * Root of the overlay window. It stays null unless showOverlay ran, and stopAndFinish and
     * onDestroy check that before removing a view.
     */
    private var coverView: RelativeLayout? = null
    lateinit var toolBar: Toolbar
    /**
     * These views are found in the overlay's own inflated tree, not the activity content view, and
     * are only set by showOverlay.
     */
    lateinit var scaleImage: ImageView
    lateinit var rotationImage: ImageView
    lateinit var nowCountView: TextView
    lateinit var allCountView: TextView
    lateinit var permissionTipLayout: LinearLayout
    lateinit var iconImage: ImageView
    lateinit var backImage: ImageView

    /**
     * Replaced wholesale in onCreate by the intent's list. currentIndex indexes into it in both
     * play methods, so it must stay below size.
     */
    var packageList: ArrayList<String> = ArrayList()
    private var screenHeight: Int = 0
    lateinit var layoutParams: WindowManager.LayoutParams
    /**
     * Lets onResume post its runnables only once, even though onResume runs again when the user
     * comes back from an opened settings page.
     */
    private var resumed: Boolean = false
    lateinit var wm: WindowManager
    lateinit var scaleXAnimator: ObjectAnimator
    lateinit var scaleYAnimator: ObjectAnimator
    lateinit var alphaAnimator: ObjectAnimator
    lateinit var iconScaleXAnimator: ObjectAnimator
    lateinit var iconScaleYAnimator: ObjectAnimator
    lateinit var iconAlphaAnimator: ObjectAnimator
    lateinit var iconTranslateYAnimator: ObjectAnimator
    /**
     * Set only by stopAndFinish. onDestroy reads it so an overlay already removed there is not
     * removed again.
     */
    var finished: Boolean = false
        private set
    var slideOffset: Int = 0
    /**
     * End value of the icon's translationY. This class never assigns it, so unless another caller
     * does, the icon fades in place.
     */
    var translationDistance: Float = 0f

    private var appIcon: Drawable? = null
    var currentIndex: Int = 0
    var iconLeft: Int = 0

    /**
     * Must match the Launcher keys, which hold the same strings.
     */
    private val packageListExtraKey = "packageList"
    private val hasPermissionExtraKey = "hasPermission"
    private val packageScheme = "package"

    private var iconFadeSet = AnimatorSet()
    /**
     * Replaced on each playIconAnimation call, so stopAndFinish always cancels the most recent
     * set.
     */
    private var cleanAnimSet: AnimatorSet? = AnimatorSet()

    /**
     * Both play methods return at once while this is set, so a pending runnable or listener cannot
     * start another pass after stopAndFinish.
     */
    var stopped: Boolean = false
        private set
    var permissionGranted: Boolean = false
        private set
    var iconTop: Int = 0


    fun startIconAnimation() {
        playIconAnimation()
    }

    /**
     * stopped and finished are set before the cancels because cancelling an AnimatorSet delivers
     * its cancel and end callbacks right away. Any listener that reacts by calling a play method
     * then finds stopped already true.
     */
    fun stopAndFinish() {
        BoostWindowActivity.setActiveFlag(false)
        finished = true
        stopped = true
        iconFadeSet.cancel()
        cleanAnimSet!!.cancel()
        coverView?.let {
            coverView!!.takeIf {
                cleanAnimSet != null
            }?.apply {
                clearAnimation()
            }
            // wm is always set here, because coverView only becomes non-null inside showOverlay,
            // which assigns wm before adding the view.
            wm.removeView(coverView)
        }
        CompleteLastActivity.start(this, currentIndex.toLong(), 2)
        finish()
    }

    /**
     * Fade pass for the non-overlay path. It animates the activity content view's icon and scale
     * image and opens no settings page. Over 2000 ms each view scales from 1 to 0.2 and its alpha
     * goes from 1 to 0.
     */
    fun playIconFadeAnimation() {
        if (stopped) {
            return
        }
        packageList[currentIndex].let {
            appIcon = SystemUtils.getAppIcon(it)
            ((img_icon).apply {
                visibility = View.VISIBLE
            }).apply {
                setImageDrawable(appIcon)
            }
        }

        iconFadeSet = AnimatorSet()
        iconFadeSet.duration = 2000L
        iconFadeSet.interpolator = LinearInterpolator()
        iconFadeSet.playTogether(
            ObjectAnimator.ofFloat(image_animte_scale, "scaleX", 1f, 0.2f),
            ObjectAnimator.ofFloat(image_animte_scale, "scaleY", 1f, 0.2f),
            ObjectAnimator.ofFloat(image_animte_scale, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(img_icon, "scaleX", 1f, 0.2f),
            ObjectAnimator.ofFloat(img_icon, "scaleY", 1f, 0.2f),
            ObjectAnimator.ofFloat(img_icon, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(img_icon, "translationY", 0f, translationDistance)
        )
        iconFadeSet.start()
        // The listener is attached after start(), so it gets the end or cancel callbacks but not
        // the start one.
        iconFadeSet.addListener(BatteryIconAnimListener(this))
    }

    /**
     * Overlay pass. It first opens the current package's details page beneath the overlay, then
     * animates the overlay's copies of the icon and scale image.
     */
    fun playIconAnimation() {
        if (stopped) {
            return
        }
        val packageName = packageList[currentIndex]
        openAppSettings(packageName)

        appIcon = SystemUtils.getAppIcon(packageName)
        iconImage.apply {
            visibility = View.VISIBLE
        }.apply {
            setImageDrawable(appIcon)
        }

        // Fresh animators are built on every call because the previous set may still be finishing
        // or cancelled.
        scaleXAnimator = ObjectAnimator.ofFloat(scaleImage, "scaleX", 1f, 0.2f)
        scaleYAnimator = ObjectAnimator.ofFloat(scaleImage, "scaleY", 1f, 0.2f)
        alphaAnimator = ObjectAnimator.ofFloat(scaleImage, "alpha", 1.0f, 0.0f)
        iconScaleXAnimator = ObjectAnimator.ofFloat(iconImage, "scaleX", 1f, 0.2f)
        iconScaleYAnimator = ObjectAnimator.ofFloat(iconImage, "scaleY", 1f, 0.2f)
        iconAlphaAnimator = ObjectAnimator.ofFloat(iconImage, "alpha", 1.0f, 0.0f)
        iconTranslateYAnimator =
            ObjectAnimator.ofFloat(iconImage, "translationY", 0f, translationDistance)

        cleanAnimSet = AnimatorSet()
        cleanAnimSet!!.duration = 2000L
        cleanAnimSet!!.interpolator = LinearInterpolator()
        cleanAnimSet!!.playTogether(
            scaleXAnimator,
            scaleYAnimator,
            alphaAnimator,
            iconScaleXAnimator,
            iconScaleYAnimator,
            iconAlphaAnimator,
            iconTranslateYAnimator
        )
        cleanAnimSet!!.start()
        cleanAnimSet!!.addListener(BatteryFlyAnimListener(this))
    }

    // Shows the handler screen as a full-screen overlay window above the opened settings page
    private fun showOverlay() {
        BoostWindowActivity.setActiveFlag(true)
        // Inflated with no parent, so the window size comes from layoutParams below rather than
        // the layout's root attributes.
        coverView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.activity_battery_handler, null, false) as RelativeLayout

        toolBar = coverView!!.findViewById(R.id.tool_bar)
        setSupportActionBar(toolBar)
        scaleImage = coverView!!.findViewById(R.id.image_animte_scale)
        rotationImage = coverView!!.findViewById(R.id.image_animte_rotation)
        nowCountView = coverView!!.findViewById(R.id.tv_select_count)
        allCountView = coverView!!.findViewById(R.id.tv_all_count)
        // Shows the total after a slash; for five packages the text is " /5".
        allCountView.text = " /${packageList.size}"
        permissionTipLayout = coverView!!.findViewById(R.id.lin_permission_tip)
        // The permission tip stays hidden here because this path runs only when permission was
        // granted.
        permissionTipLayout.visibility = View.INVISIBLE
        iconImage = coverView!!.findViewById(R.id.img_icon)
        backImage = coverView!!.findViewById(R.id.img_back)
        backImage.setOnClickListener(HandlerClickListener(this))


        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            PixelFormat.TRANSLUCENT
        )
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE keeps key focus off the overlay, so keys such as Back go to the
        // window beneath it.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        layoutParams.gravity = Gravity.TOP or Gravity.START
        wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.addView(coverView, layoutParams)
        ObjectAnimator.ofFloat(rotationImage, "rotation", 0f, 360f).run {
            duration = 4000L
            interpolator = LinearInterpolator()
            // The ring keeps turning until its view is removed.
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onDestroy() {
        // An overlay still up (the screen ended without stopAndFinish) comes down with it.
        if (!finished) coverView?.let { wm.removeView(it) }
        super.onDestroy()
    }

    /**
     * Back ends the run the same way as any other stop, passing the current index on to the
     * completion screen.
     */
    override fun onBackPressed() {
        stopAndFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_handler)
        screenHeight = resources.displayMetrics.heightPixels
        intent?.let {
            packageList.clear()
            // The intent's list object replaces the field, so the earlier clear() only empties the
            // old list.
            packageList = intent.getStringArrayListExtra(packageListExtraKey)
            // A missing extra reads as false and leads to the permission-tip path.
            permissionGranted = intent.getBooleanExtra(hasPermissionExtraKey, false)
        }

        if (permissionGranted) {
            showOverlay()
        } else {
            // Without permission no overlay exists, so the activity's own content views are
            // configured directly.
            lin_permission_tip.apply {
                visibility = View.VISIBLE
            }
            tv_all_count.text = " /${packageList.size}"
            setSupportActionBar(tool_bar)
            image_animte_rotation.run {
                ObjectAnimator.ofFloat(image_animte_rotation, "rotation", 0f, 360f).apply {
                    duration = 4000L
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    start()
                }

            }
            img_back.apply {
                setOnClickListener(HandlerRetryClickListener(this@BatteryHandlerActivity))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // View.post queues each runnable on the UI thread, after the views are attached, and each
        // runnable receives this activity.
        if (!resumed) {
            resumed = true
            tv_select_count.post(SelectCountUpdater(this))
            img_icon.post(IconUpdateRunnable(this))
        }
    }

    /**
     * Builds the launch intent. The keys carry the same strings the activity reads back in
     * onCreate.
     */
    companion object Launcher {
        val packageListKey = "packageList"
        val hasPermissionKey = "hasPermission"

        fun start(context: Context, packageList: ArrayList<String>, hasPermission: Boolean) {
            val intent = Intent(context, BatteryHandlerActivity::class.java)
            intent.putStringArrayListExtra(packageListKey, packageList)
            intent.putExtra(hasPermissionKey, hasPermission)
            context.startActivity(intent)
        }
    }

    /**
     * Opens the system details page for one app. Its data URI is built from the "package" scheme
     * and the name, so com.example.app becomes package:com.example.app.
     */
    private fun openAppSettings(packageName: String) {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts(packageScheme, packageName, null)
        }
        startActivity(intent)
    }

}

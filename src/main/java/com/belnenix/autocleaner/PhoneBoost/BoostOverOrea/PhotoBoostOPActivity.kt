/*
 * Lists the user's apps with tick boxes below one ad row, and passes the number of ticked apps on
 * to the cleaning animation. setupViews loads the package names on an io thread through
 * AppListSource. AppListObserver receives them on the main thread, fills appPackages and
 * boostCount, and attaches a new AppAdapter. The adapter reads appPackages and uncheckedPackages
 * on every bind and looks up each label and icon through packageManager. BoostCheckListener keeps
 * boostCount and the button text in step with the ticks, and BoostClickListener reads boostCount
 * when the button is pressed.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdUnitIds
import app.ads.NativeAdLoader
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_op_photo_boost.*

class PhotoBoostOPActivity : BaseActivity() {

    // Assigned in setupViews. getAppIcon and getAppLabel dereference it with !!, so they throw if
    // called before onCreate has run.
    private var packageManager: PackageManager? = null
    // Empty until AppListObserver replaces it. Row p of the adapter reads index p - 1.
    var appPackages: List<String> = ArrayList()
    // Number of ticked apps. AppListObserver sets it to the list size, each tick change moves it
    // by one, and BoostClickListener hands it on.
    var boostCount: Int = 0
    // The packages whose box the user has unticked, so a recycled row shows its own package's tick.
    val uncheckedPackages = HashSet<String>()

    // Called on every bind of an app row, so the icon is looked up again on each scroll. A package
    // uninstalled since the list was loaded shows the default icon, and its package name as label.
    fun getAppIcon(packageName: String): Drawable {
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = packageManager!!.getApplicationInfo(packageName,
                    0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val icon = appInfo?.loadIcon(packageManager) ?: packageManager!!.defaultActivityIcon
        return icon
    }

    // Uses the same flag-0 lookup as getAppIcon. If the lookup throws NameNotFoundException,
    // appInfo stays null and the raw package name is returned.
    fun getAppLabel(packageName: String): String {
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = packageManager!!.getApplicationInfo(packageName,
                    0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appInfo?.loadLabel(packageManager)?.toString() ?: packageName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupViews, because tool_bar and btn_boost_apps are
        // read from it.
        setContentView(R.layout.activity_op_photo_boost)

        setupViews()
    }

    private fun setupViews() {

        // Enables the up arrow. Pressing it reaches onOptionsItemSelected as android.R.id.home,
        // which finishes the screen.
        setSupportActionBar(tool_bar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            tool_bar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        }

        // Set before subscribing, so packageManager exists before any row can bind and call
        // getAppIcon or getAppLabel.
        packageManager = getPackageManager()

        // Load the installed app list off the main thread, then fill the list on the main thread
        Observable.create(AppListSource())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppListObserver(this))

        // Active at once, so a press before the list arrives passes a boostCount of 0.
        btn_boost_apps.setOnClickListener(BoostClickListener(this))

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only the home item finishes the screen. Every item still goes on to the base class.
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Row 0 is the ad; row p (p >= 1) shows appPackages[p - 1]. With 3 packages: 4 rows, and
    // row 3 shows index 2.
    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(this@PhotoBoostOPActivity)

        // One extra row at the top holds the native ad
        override fun getItemCount(): Int {
            return appPackages.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                ViewTypes.adType
            } else {
                ViewTypes.appType
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // The view type chosen by getItemViewType picks the layout: item_native_ad for row 0
            // and item_app for all other rows.
            if (viewType == ViewTypes.adType) {
                val view = inflater.inflate(R.layout.item_native_ad,
                        parent,
                        false)
                holder = AdViewHolder(view)
            } else {
                val view = inflater.inflate(R.layout.item_app,
                        parent,
                        false)
                holder = AppViewHolder(view)
            }
            return holder
        }

        override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int
        ) {
            // Chooses by position, not by holder class. This stays consistent because
            // getItemViewType gives row 0 the ad type.
            if (getItemViewType(position) == ViewTypes.adType) {
                bindAdView(holder as AdViewHolder)
            } else {
                val viewHolder = holder as AppViewHolder

                viewHolder.labelView.text = getAppLabel(
                        appPackages[position - 1])
                viewHolder.iconView.setImageDrawable(
                        getAppIcon(
                                appPackages[position - 1]))
                // Ticked unless the user has unticked it, so a new list starts with every row
                // ticked, matching boostCount = size.
                viewHolder.checkBox.isChecked = !uncheckedPackages.contains(appPackages[position - 1])
            }
        }

        /**
         * Creates a new NativeAdLoader on every bind of row 0. Scrolling the ad back into view
         * therefore asks for an ad again, drawn with item_ad_medium into adContainer.
         */
        private fun bindAdView(holder: AdViewHolder) {
            val nativeAdLoader = NativeAdLoader()
            nativeAdLoader.loadAd(
                    this@PhotoBoostOPActivity,
                    AdUnitIds.nativeId,
                    holder.adContainer,
                    R.layout.item_ad_medium,
                    AdShowListener(
                            holder))

        }

        inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: LinearLayout

            init {
                adContainer = itemView.findViewById(R.id.ad_container)
            }
        }

        /**
         * Looks up the row views once per holder and attaches one BoostCheckListener, which reads
         * adapterPosition at toggle time, so it follows the package the recycled row currently
         * shows. activity gives that listener access to the shared fields.
         */
        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView
            val checkBox: CheckBox
            val labelView: TextView
            val activity: PhotoBoostOPActivity = this@PhotoBoostOPActivity

            init {
                iconView = itemView.findViewById(R.id.app_icon)
                checkBox = itemView.findViewById(R.id.app_choose)
                labelView = itemView.findViewById(R.id.app_name)

                checkBox.setOnCheckedChangeListener(BoostCheckListener(this))
            }
        }
    }


    // Read-only view types for the adapter: 0 for the ad row and 1 for app rows.
    companion object ViewTypes {
        private val typeAd = 0
        private var typeApp = 1

        val adType: Int
            get() = typeAd

        val appType: Int
            get() = typeApp
    }
}

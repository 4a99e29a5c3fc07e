/*
 * Drives a home-screen list whose first row is a native-ad header and whose next four rows are
 * functions picked at random from a catalogue built out of parallel string and icon resource
 * arrays. The constructor builds the catalogue and the four-item selection once, and bind and
 * click code then map a row position p to displayFunctions[p - 1]. A row click picks its action by
 * comparing the item's title with entries of titles, and two of those actions are throttled by
 * timestamps read from preferences. The header passes its container to NativeAdLoader, whose
 * NativeAdListener reveals the ad card when an ad loads.
 */
package com.belnenix.autocleaner.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdUnitIds
import app.ads.NativeAdLoader
import com.belnenix.autocleaner.AppLocker.ChoiseLockActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.JunkClean.JunkCleanActivity
import com.belnenix.autocleaner.Module.FunctionItem
import com.belnenix.autocleaner.NotificationClean.NotificationCleanActivity
import com.belnenix.autocleaner.NotificationClean.NotificationEnableActivity
import com.belnenix.autocleaner.PhoneBoost.BoostOverOrea.PhotoBoostOPActivity
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.PhoneBoostActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.SimilarPhoto.SimilarPhotoActivity
import com.belnenix.autocleaner.appManage.AppManageActivity
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.thirdpage.ItemSettingActivity
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter
import com.belnenix.autocleaner.util.PreferenceHelper
import com.belnenix.autocleaner.util.SystemUtils

class FunctionAdapter(val context: Context, private var showAd: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Full catalogue, one FunctionItem per entry of titles, in resource order; only the items
     * copied into displayFunctions are ever bound.
     */
    private val allFunctions: List<FunctionItem>

    /**
     * The items actually shown; row p (1..size) binds displayFunctions[p - 1] because row 0 is the
     * ad header.
     */
    val displayFunctions: ArrayList<FunctionItem>

    /**
     * Used both to build the items and as the keys that onBindViewHolder and performItemAction
     * compare against, so the order of this array decides which behaviour each item gets.
     */
    val titles: Array<String>

    private val inflater: LayoutInflater

    /**
     * View type for position 0; it must differ from itemViewType (0) because onCreateViewHolder
     * chooses the layout by comparing viewType against both.
     */
    private val headerViewType = 1

    private var itemViewType: Int = 0

    /**
     * Source of the last-run timestamps read by the three-minute checks in performItemAction.
     */
    var settings: PreferenceHelper? = PreferenceHelper.getInstance(context)
        private set

    init {
        allFunctions = ArrayList()
        titles = context.resources.getStringArray(R.array.fucation_title)
        val icons = context.resources.obtainTypedArray(R.array.dimension_icons)
        val btns = context.resources.getStringArray(R.array.btn_names)
        val introductions = context.resources.getStringArray(R.array.dimension_introductions)
        // All four arrays are read at the same index, so btns and introductions need at least as
        // many entries as titles or the lookup throws; a missing icon entry yields resource id 0.
        for (index in titles.indices) {
            val title = titles[index]
            val iconResId = icons.getResourceId(index, 0)
            val btn = btns[index]
            val introduction = introductions[index]
            val item = FunctionItem(title, iconResId, btn, introduction)
            (allFunctions as ArrayList<FunctionItem>).add(item)
        }
        // 从全部功能中选取 4 项展示
        displayFunctions = ArrayList()
        val count = 4
        // Asks SystemUtils.randomSample for count indices within 0..allFunctions.size - 1; each
        // returned index appends that catalogue item, in the order returned.
        val randomIndices = SystemUtils.randomSample(0, allFunctions.size - 1, count)
        for (idx in randomIndices!!) {
            displayFunctions!!.add(allFunctions[idx])
        }
        inflater = LayoutInflater.from(context)
    }

    /**
     * With four selected items this is 5: the header at 0 and the functions at 1..4.
     */
    override fun getItemCount(): Int {
        // 广告加功能项
        return displayFunctions!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else itemViewType
    }

    /**
     * Any viewType other than the two known ones leaves holder null, and the !! below then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == itemViewType) {
            val view = inflater.inflate(R.layout.item_fucation, parent, false)
            holder = ItemViewHolder(view)
        } else if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.header_cardview, parent, false)
            holder = AdViewHolder(view)
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == headerViewType) {
            val adHolder = holder as AdViewHolder
            // Checked on every bind, so each time the header is bound while showAd is true a new
            // load is started.
            if (showAd) {
                // 只在需要展示广告时加载
                adHolder.loadAd()
            }
        } else {
            val realHolder = holder as ItemViewHolder
            realHolder.iconView.setImageResource(displayFunctions!![position - 1].drawable)
            // The four function rows sit at positions 1..4, one colour each.
            when (position) {
                // Colour follows the slot, not the function: whichever item lands in slot 1 gets
                // the first colour.
                1 -> {
                    realHolder.backgroundLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_982f96cf
                        )
                    )
                }

                2 -> {
                    realHolder.backgroundLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_9831562f
                        )
                    )
                }

                3 -> {
                    realHolder.backgroundLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_98290000
                        )
                    )
                }

                4 -> {
                    realHolder.backgroundLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_98562100
                        )
                    )
                }
            }

            realHolder.titleView.text = displayFunctions!![position - 1].title
            realHolder.introView.text = displayFunctions!![position - 1].introduction
            realHolder.actionButton.text = displayFunctions!![position - 1].btn
            val title = displayFunctions!![position - 1].title
            // Branches key on the bound item's title; the titles[4] introduction is used as a
            // format pattern, with the literal 13 substituted into it.
            if (title == titles[4]) {
                val text = String.format(displayFunctions!![position - 1].introduction, 13)
                realHolder.introView.text = text
                // Every branch sets the progress bar's visibility because holders are recycled and
                // may still show the bar from an earlier titles[3] row.
                realHolder.progressBar.visibility = View.GONE
            } else if (title == titles[3]) {
                realHolder.progressBar.visibility = View.VISIBLE
                val total = SystemUtils.getExternalTotalBytes()
                val available = SystemUtils.getExternalAvailableBytes()
                val used = total - available
                realHolder.progressBar.max = 100
                // Percent of external storage in use. For example, a total of 64 GB with 16 GB
                // available gives 48 / 64 * 100 = 75. A zero total makes 0f / 0f NaN, which toInt
                // turns into 0.
                realHolder.progressBar.progress = ((used.toFloat() / total.toFloat()) * 100).toInt()
                // Replaces the introduction with the formatted used and total sizes.
                realHolder.introView.text =
                    FileSizeFormatter.formatSize(used) + "/" + FileSizeFormatter.formatSize(total)
            } else {
                realHolder.progressBar.visibility = View.GONE
            }
        }
    }

    // Item 的 ViewHolder
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView
        val titleView: TextView
        val backgroundLayout: LinearLayout
        val introView: TextView
        val actionButton: TextView
        val progressBar: ProgressBar

        init {
            iconView = itemView.findViewById(R.id.item_icon)
            backgroundLayout = itemView.findViewById(R.id.item_background)
            titleView = itemView.findViewById(R.id.item_title)
            introView = itemView.findViewById(R.id.item_introduction)
            actionButton = itemView.findViewById(R.id.item_btn_name)
            progressBar = itemView.findViewById(R.id.progress_bar)
            // The button and the whole row run the same action.
            actionButton.setOnClickListener { this.performItemAction() }
            itemView.setOnClickListener { this.performItemAction() }
        }

        /**
         * Maps the holder's adapter position back to displayFunctions and opens the screen tied to
         * that item's title. The checks run in the order titles[0], 1, 3, 4, 2, 5, 6, so if two
         * titles were equal the earlier check wins.
         */
        fun performItemAction() {
            val title = displayFunctions!![adapterPosition - 1].title
            if (title == titles[0]) {
                val curTime = System.currentTimeMillis()
                val prevTime =
                    settings!!.getLong(AppConstants.boostLastTimeKey, 0L)
                // 180000 ms. Because prevTime defaults to 0, a first run always passes. Example:
                // prev 1,000,000 and now 1,100,000 give a gap of 100,000, which is below the
                // limit, so CompleteLastActivity opens instead.
                val minTimeGap: Long = (3 * 60 * 1000).toLong()
                if (curTime - prevTime >= minTimeGap) {
                    // API 26 (O) and later go to PhotoBoostOPActivity, and older releases go to
                    // PhoneBoostActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val intentOP = Intent(
                            context,
                            PhotoBoostOPActivity::class.java
                        )
                        context.startActivity(intentOP)
                    } else {
                        val intentOP = Intent(
                            context,
                            PhoneBoostActivity::class.java
                        )
                        context.startActivity(intentOP)
                    }
                } else {
                    if (context != null) {
                        CompleteLastActivity.start(context, 0, 0)
                    }
                }
            } else if (title == titles[1]) {
                // The Intent's component is built with the application context held by
                // GlobalHolder, while the launch itself uses the adapter's context.
                context.startActivity(Intent(GlobalHolder.appContext!!, AppManageActivity::class.java))
            } else if (title == titles[3]) {
                val curTime1 = System.currentTimeMillis()
                val prevTime1 =
                    settings!!.getLong(AppConstants.junkCleanLastTimeKey, 0L)
                val minTimeGap1: Long = (3 * 60 * 1000).toLong()
                // Same three-minute rule as the boost branch but keyed on junkCleanLastTimeKey;
                // the fallback passes 0 and 4 to CompleteLastActivity instead of 0 and 0.
                if (curTime1 - prevTime1 >= minTimeGap1) {
                    context.startActivity(
                        Intent(
                            context,
                            JunkCleanActivity::class.java
                        )
                    )
                } else {
                    if (context != null) {
                        CompleteLastActivity.start(context, 0, 4)
                    }
                }
            } else if (title == titles[4]) {
                context.startActivity(Intent(GlobalHolder.appContext!!, ChoiseLockActivity::class.java))
            } else if (title == titles[2]) {
                // Opens NotificationCleanActivity only when SystemUtils reports the notification
                // listener enabled, and NotificationEnableActivity otherwise.
                val isServiceRunning = SystemUtils.isNotificationListenerEnabled(context!!)
                if (isServiceRunning) {
                    context.startActivity(Intent(context, NotificationCleanActivity::class.java))
                } else {
                    context!!.startActivity(Intent(context, NotificationEnableActivity::class.java))
                }
            } else if (title == titles[5]) {
                val name: String = context.getString(R.string.network_ana)
                // ItemSettingActivity receives the network_ana string as the name to open.
                ItemSettingActivity.start(name, context!!)
            } else if (title == titles[6]) {
                val intent = Intent(context, SimilarPhotoActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    // Header 的 ViewHolder
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Handed to NativeAdLoader together with view_admob_unified as the place for the native
         * ad.
         */
        private val container: LinearLayout =
            itemView.findViewById(R.id.ad_header_container)

        /**
         * Public so NativeAdListener can make it visible once an ad loads.
         */
        val adCard: CardView = itemView.findViewById(R.id.ad_card)

        /**
         * 加载广告
         */
        fun loadAd() {
            // The listener keeps this holder so it can reveal adCard on success; the load uses
            // GlobalHolder's application context rather than the adapter's.
            NativeAdLoader().loadAd(
                GlobalHolder.appContext!!,
                AdUnitIds.nativeId,
                container,
                R.layout.view_admob_unified,
                NativeAdListener(this)
            )
        }
    }
}

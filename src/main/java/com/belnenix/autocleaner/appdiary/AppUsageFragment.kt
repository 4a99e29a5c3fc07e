/*
 * Shows a ranked list of app usage for either today or the current year, read from
 * UsageStatsManager. onResume starts a worker thread that runs loadUsageStats. That method queries
 * the last year of stats, sorts them, wraps each entry in an AppUsageInfo with icon, label,
 * last-used text and foreground seconds, filters the entries into filteredStats and sums
 * totalSpent. It posts screen changes back through runOnUiThread runnables: the grant layout, or
 * the list with progress followed by setupRecyclerView. UsageAdapter and its holders read
 * filteredStats, totalSpent and isDaily, so those fields must be filled before SetupViewsRunnable
 * runs.
 */
package com.belnenix.autocleaner.appdiary

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

class AppUsageFragment : Fragment() {

    private var usageStatsManager: UsageStatsManager? = null
    /**
     * Null until a load finishes; onResume uses null to decide that a load is still needed, and
     * the adapter and holders index into it.
     */
    private var filteredStats: List<AppUsageInfo>? = null
    /**
     * Set once in onCreate from the fragment arguments; it picks the query interval, sort order,
     * filter and footer text.
     */
    private var isDaily = false
    private var adapter: UsageAdapter? = null
    /**
     * Sum of foregroundSeconds over filteredStats, in seconds; the footer divides it by 60 or
     * 3600.
     */
    private var totalSpent: Long = 0
    /**
     * True while loadUsageStats runs on the worker thread, so another onResume in that time does
     * not start a second load.
     */
    private var isLoading: Boolean = false
    /**
     * Every converted entry of the query, before the daily or yearly filter picks from it.
     */
    private val allStats: MutableList<AppUsageInfo> = ArrayList()
    override fun onResume() {
        super.onResume()
        // Once filteredStats is set, returning to the fragment reuses the loaded list instead of
        // querying again.
        if (!isLoading && filteredStats == null) {
            Thread(LoadUsageRunnable(this)).start()
        }
    }

     /**
      * Runs on a worker thread, and every view change goes through activity.runOnUiThread; when
      * activity is null, those safe calls post nothing.
      */
     fun loadUsageStats() {
        isLoading = true
        // The usage query is used only on API 22 and above; older devices get UnsupportedRunnable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            usageStatsManager =
                context?.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // In both modes the query window runs from one year ago to now.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -1)
            // INTERVAL_DAILY returns one bucket per app per day and INTERVAL_YEARLY one per year,
            // so the same package can appear more than once in the result.
            val interval = if (isDaily) UsageStatsManager.INTERVAL_DAILY else UsageStatsManager.INTERVAL_YEARLY
            val stats =
                usageStatsManager?.queryUsageStats(interval, calendar.timeInMillis, System.currentTimeMillis())

            // The platform returns an empty list when usage access has not been granted, so an
            // empty result shows the grant layout instead of the list.
            if (stats?.isEmpty() == true) {
                activity?.runOnUiThread(ShowGrantRunnable(this@AppUsageFragment))
            } else {
                activity?.runOnUiThread(ShowListRunnable(this@AppUsageFragment))
                // Daily lists are ordered by most recent use and yearly lists by most foreground
                // time; both comparators sort in descending order.
                if (isDaily) Collections.sort(stats, LastUsedComparator())
                else Collections.sort(stats, TotalTimeComparator())
                val pm = activity!!.packageManager
                // Without an explicit locale, SimpleDateFormat uses the device's default locale
                // and time zone.
                val dateFormat = SimpleDateFormat("yyyy/MM/dd/HH:mm")
                for (stat in stats!!) {
                    val appUsageInfo = AppUsageInfo()
                    appUsageInfo.usageStats = stat
                    // The package name is used as the grouping key below.
                    appUsageInfo.packageName = stat.packageName
                    try {
                        // Apps that are no longer installed get the placeholder icon.
                        appUsageInfo.icon = pm.getApplicationIcon(stat.packageName)
                    } catch (e: PackageManager.NameNotFoundException) {
                        appUsageInfo.icon = activity!!.getDrawable(R.drawable.placeholder_app_icon)
                    }

                    try {
                        val ai: ApplicationInfo = pm.getApplicationInfo(stat.packageName, 0)
                        val applicationName = pm.getApplicationLabel(ai).toString()
                        appUsageInfo.appName = applicationName.trim()

                    } catch (e: Exception) {
                        // When no label can be read, the package name becomes the title.
                        appUsageInfo.appName = stat.packageName.trim()
                    }

                    // lastUsedText holds the formatted last-used text, for example
                    // "2024/03/05/14:30" inside the package_time template; the filters below match
                    // dates against it.
                    appUsageInfo.lastUsedText = String.format(context?.getString(R.string.package_time) + "", dateFormat.format(stat.lastTimeUsed))
                    // Foreground time in seconds: formatDuration and the footer totals expect
                    // seconds.
                    appUsageInfo.foregroundSeconds = stat.totalTimeInForeground / 1000
                    allStats.add(appUsageInfo)
                }
                if (isDaily) {
                    // Keeps entries whose last-used text contains today's year, month and day
                    // followed by a slash, so only apps used today remain; zeroing the time fields
                    // does not change this formatted string.
                    val format = SimpleDateFormat("yyyy/MM/dd/")
                    val cal = Calendar.getInstance()
                    cal.time = Date()
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal[Calendar.MILLISECOND] = 0
                    val date = cal.timeInMillis
                    val today = format.format(Date(date))
                    filteredStats = allStats.filter { it.lastUsedText!!.contains(today) }
                } else {
                    // Keeps entries whose last-used text contains the current year followed by a
                    // slash.
                    val format = SimpleDateFormat("yyyy/")
                    val cal = Calendar.getInstance()
                    val date = cal.timeInMillis
                    val year = format.format(Date(date))
                    val yearlyStats: List<AppUsageInfo> = allStats.filter { it.lastUsedText!!.contains(year) }
                    val filteredYearlyStats: MutableList<AppUsageInfo> = mutableListOf()
                    val groupedStats = yearlyStats.groupBy { it.packageName }

                    // groupBy keeps the sorted order, so statsList[0] is the package's bucket with
                    // the most foreground time; buckets of 3000 and 1200 seconds keep only the
                    // 3000 one, and the packages stay in descending order.
                    for ((_, statsList) in groupedStats) {
                        filteredYearlyStats.add(statsList[0])
                    }

                    filteredStats = filteredYearlyStats.toList()
                }
                // totalSpent starts at 0 and is only added to here; onResume's null check keeps
                // this loop to one run per fragment.
                for (filteredStat in filteredStats!!) {
                    totalSpent += filteredStat.foregroundSeconds
                }
                // Posted last, after filteredStats and totalSpent are final, since the adapter and
                // footer read both.
                activity?.runOnUiThread(SetupViewsRunnable(this@AppUsageFragment))
            }
        } else {
            activity?.runOnUiThread(UnsupportedRunnable(this@AppUsageFragment))
        }
        // Reset on every path that returns normally.
        isLoading = false
    }

    /**
     * Called on the UI thread through SetupViewsRunnable; it hides the progress bar that
     * ShowListRunnable showed and attaches the adapter over filteredStats. Any exception, such as
     * requireView failing after the view is destroyed, is caught and leaves the screen as it was.
     */
    fun setupRecyclerView() {
        try {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressbar)
            progressBar.visibility = View.GONE
            val grantButton = requireView().findViewById<Button>(R.id.grant_button)
            // Replaces the listener set in onViewCreated; both open the usage access settings
            // screen.
            grantButton.setOnClickListener(OpenUsageSettingsListener(this@AppUsageFragment))

            adapter = UsageAdapter(context!!, filteredStats!!)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).hasFixedSize()
        } catch (e: Exception) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_usage, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = arguments?.getString(ARG_TYPE)
        // isDaily is true only when the argument equals the diary_daily string resource; a missing
        // argument gives the yearly mode.
        isDaily = getString(R.string.diary_daily) == type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grantButton = requireView().findViewById<Button>(R.id.grant_button)
        // Until setupRecyclerView runs, the grant button starts the settings screen through the
        // fragment's context.
        grantButton.setOnClickListener(UsageSettingsClickListener(this))
    }

    /**
     * Takes seconds and picks one unit; when takes the first matching branch, so 60 gives "60
     * secs", 3600 gives "60 mins", and 7300 gives "2 hours" by integer division.
     */
    fun formatDuration(duration: Long): String {
        var format = ""
        when {
            duration <= DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS -> {
                format = duration.toString() + " secs"
            }
            duration >= DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS && duration <= DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS -> {
                format = (duration / (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS)).toString() + " mins"
            }
            duration >= DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS -> {
                format = (duration / (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS)).toString() + " hours"
            }
        }
        return format
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

     /**
      * Binds one app row; the adapter has already shifted listPosition, so 0 is the first app and
      * shows rank 1.
      */
     inner class ItemHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView) {
        fun bind(listPosition: Int) {
            if (isDaily) {
                val time = itemView.findViewById<TextView>(R.id.app_last_time)
                time.visibility = View.VISIBLE
            } else {
                val time = itemView.findViewById<TextView>(R.id.app_last_time)
                time.visibility = View.VISIBLE
            }
            val rank = itemView.findViewById<TextView>(R.id.rank)
            rank.text = (listPosition + 1).toString()

            val title = itemView.findViewById<TextView>(R.id.app_title)
            title.text = filteredStats!![listPosition].appName
            val icon = itemView.findViewById<ImageView>(R.id.app_icon)
            icon.setImageDrawable(filteredStats!![listPosition].icon)
            if (isDaily) {
                var date: String? = filteredStats!![listPosition].lastUsedText
                // Cuts the stored text after its first slash, then wraps the rest in package_time
                // again. When the first slash follows the year, this drops the year and keeps
                // month, day and time. With no slash, indexOf gives -1, plus 1 makes 0, and the
                // whole text is kept.
                date = date?.substring(date?.indexOf("/")?.plus(1) ?: 0)
                val dateView = itemView.findViewById<TextView>(R.id.app_last_time)
                val timeUsed = String.format(itemView.context?.getString(R.string.package_time) + "", date)
                dateView.text = timeUsed
            } else {
                // Yearly rows show the last-used text as it stands: it already holds the
                // package_time template.
                val date = filteredStats!![listPosition].lastUsedText
                val dateView = itemView.findViewById<TextView>(R.id.app_last_time)
                dateView.text = date
            }

            val timeSpent = itemView.findViewById<TextView>(R.id.app_total_time)
            timeSpent.text = formatDuration(filteredStats!![listPosition].foregroundSeconds)
        }
    }

     /**
      * Binds the summary row: daily mode shows totalSpent in whole minutes and yearly mode in
      * whole hours, so 5400 seconds reads as 90 or 1.
      */
     inner class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindFooter() {
            if (isDaily) {
                val timeSpentToday = String.format(getString(R.string.time_spent_today, totalSpent / 60))
                val timeView = itemView.findViewById<TextView>(R.id.time_spent)
                // Html.fromHtml renders any markup held in the string resource.
                timeView.setText(Html.fromHtml(timeSpentToday), TextView.BufferType.SPANNABLE)
            } else {
                val timeSpentThisMonth = String.format(getString(R.string.time_spent_this_month, totalSpent / 3600))
                val timeView = itemView.findViewById<TextView>(R.id.time_spent)
                timeView.setText(Html.fromHtml(timeSpentThisMonth), TextView.BufferType.SPANNABLE)
            }
        }
    }

    /**
     * Puts the summary row at position 0 and the apps after it, so getItemCount is dataList.size +
     * 1 and app rows bind to position - 1; an empty list still shows the summary row.
     */
    inner class UsageAdapter(private val context: Context, private val dataList: List<AppUsageInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The two view type values only need to differ from each other.
         */
        private val footerType = 12
        private val itemType = 13
        override fun getItemCount(): Int {
            return dataList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                footerType
            } else {
                itemType
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemHolder) {
                holder.bind(position - 1)
            } else if (holder is FooterHolder) {
                holder.bindFooter()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == footerType) {
                val rowView = LayoutInflater.from(context).inflate(R.layout.footer_view, parent, false)
                FooterHolder(rowView)
            } else {
                val rowView = LayoutInflater.from(context).inflate(R.layout.app_usage_item, parent, false)
                ItemHolder(rowView)
            }
        }
    }

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"

        /**
         * Stores the mode string under ARG_TYPE, where onCreate compares it with diary_daily.
         */
        fun newInstance(type: String): AppUsageFragment {
            val fragment = AppUsageFragment()
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}

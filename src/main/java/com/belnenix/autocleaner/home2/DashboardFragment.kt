/*
 * Shows the dashboard: it inflates the layout and wires each feature card to a click listener that
 * launches a screen. Six of those cards also get a press-scale effect through this fragment's own
 * touch handler. The toolbar color follows the percent value in a view model scoped to the host
 * activity, so whoever sets that value changes the toolbar. A native ad is loaded into the ad
 * container once the view exists. The download box card stays hidden for a day after the last time
 * recorded by its utility.
 */
package com.belnenix.autocleaner.home2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.ads.AdUnitIds
import app.ads.NativeAdLoader
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.downloadbox.DownloadBoxUtils
import com.belnenix.autocleaner.util.AppConstants

class DashboardFragment : Fragment(), View.OnTouchListener {

    /**
     * Scoped to the host activity rather than to this fragment, so it outlives this view; it is
     * only assigned in onViewCreated.
     */
    lateinit var model: DashboardViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dashboard layout
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // activity!! throws if the fragment is not attached.
        model = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)
        // Observing with the view as owner delivers updates only while this view lives, from its
        // start on, so the value observed then replaces the initial background set below.
        model.percent.observe(viewLifecycleOwner, ToolbarThemeObserver(this))
        setToolbarTheme(AppConstants.defaultMode)


        // Must run after the view exists, because loadAd finds the ad container through
        // requireView.
        loadAd()

        requireView().findViewById<LinearLayout>(R.id.app_lock).setOnClickListener(AppLockCardListener(this))
        // The touch handler returns false, so the click listener set just above still receives the
        // tap after the scale effect.
        requireView().findViewById<LinearLayout>(R.id.app_lock).setOnTouchListener(this)
        requireView().findViewById<LinearLayout>(R.id.network_ana).setOnClickListener(
            NetworkAnalysisClickListener(
                this
            )
        )
        requireView().findViewById<LinearLayout>(R.id.network_ana).setOnTouchListener(this)
        requireView().findViewById<LinearLayout>(R.id.similar_photo).setOnClickListener(
            SimilarPhotoClickListener(
                this
            )
        )
        requireView().findViewById<LinearLayout>(R.id.similar_photo).setOnTouchListener(this)
        requireView().findViewById<LinearLayout>(R.id.app_manager).setOnClickListener(AppManageClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.app_manager).setOnTouchListener(this)
        requireView().findViewById<LinearLayout>(R.id.game_booster).setOnClickListener(
            GameBoostClickListener(
                this
            )
        )
        requireView().findViewById<LinearLayout>(R.id.game_booster).setOnTouchListener(this)
        requireView().findViewById<LinearLayout>(R.id.notificatiion_manager).setOnClickListener(NotificationCleanClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.notificatiion_manager).setOnTouchListener(this)

        // The diary item gets no touch listener, and scaleItem has no entry for its id, so it has
        // no press effect.
        requireView().findViewById<LinearLayout>(R.id.item_my_app_diary).setOnClickListener(AppDiaryClickListener(this))



        // 24 * 3600 * 1000 is one day in milliseconds (86,400,000, within Int range). Example: a
        // last time two hours ago gives 7,200,000, which is below the limit, so the card is
        // hidden.
        requireView().findViewById<RelativeLayout>(R.id.download_box).visibility =
            if (System.currentTimeMillis() - DownloadBoxUtils.getLastTime() < 24 * 3600 * 1000)
                View.GONE
            else
                View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.download_box)
            .setOnClickListener(DownloadBoxCardListener(this))
        requireView().findViewById<LinearLayout>(R.id.clip_lin)
            .setOnClickListener(ClipBoardClickListener(this))

    }

    /**
     * True only when this app's package is among those granted notification listener access; the
     * notification clean listener uses the result to pick its target screen.
     */
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val `val` = NotificationManagerCompat.getEnabledListenerPackages(context)
        return `val`.contains(context.packageName)
    }

    companion object {
        /**
         * The arguments bundle is empty; the fragment needs no arguments to build its view.
         */
        fun newInstance(): DashboardFragment {
            val args = Bundle()
            val fragment = DashboardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun restoreScale(view: View) {
        view.scaleX = 1f
        view.scaleY = 1f

    }

    fun enlargeView(view: View) {
        view.scaleX = 1.05f
        view.scaleY = 1.05f
    }

    /**
     * Returning false leaves the event unconsumed, so click handling still runs. Actions other
     * than down, up and cancel, such as move, leave the scale unchanged.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event?.action) {

            MotionEvent.ACTION_DOWN -> scaleItem(v, true)

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scaleItem(v, false)
        }
        return false
    }

    /**
     * Maps a card id to its icon and label ids and scales both. A null or unlisted id returns
     * early with no change. Example: pressing notificatiion_manager enlarges iv_noti and tv_noti
     * to 1.05.
     */
    private fun scaleItem(view: View?, isDown: Boolean) {
        val idPair = when (view?.id) {
            R.id.app_lock -> R.id.iv_lock to R.id.tv_lock
            R.id.network_ana -> R.id.iv_net to R.id.tv_net
            R.id.similar_photo -> R.id.iv_photo to R.id.tv_photo
            R.id.app_manager -> R.id.iv_app to R.id.tv_app
            R.id.game_booster -> R.id.iv_game to R.id.tv_game
            R.id.notificatiion_manager -> R.id.iv_noti to R.id.tv_noti
            else -> return
        }


        val imageView = requireView().findViewById<ImageView>(idPair.first)
        val textView = requireView().findViewById<TextView>(idPair.second)

        if (isDown) {
            enlargeView(imageView)
            enlargeView(textView)
        } else {
            restoreScale(imageView)
            restoreScale(textView)
        }
    }


    /**
     * NoOpAdListener ignores every callback, so nothing in this fragment reacts to the ad loading
     * or failing.
     */
    fun loadAd() {
        val loader = NativeAdLoader()

        // last-but-one argument is the native ad layout
        loader.loadAd(
            context!!,
            AdUnitIds.nativeId,
            requireView().findViewById<LinearLayout>(R.id.ad_container),
            R.layout.view_admob_unified,
            NoOpAdListener()
        )
    }


    /**
     * A null or any nonzero percent selects toolbar_color; only exactly 0 selects toolbar_color_2.
     * Example: 0 gives the second color, while 45 or null gives the first.
     */
    internal fun setToolbarTheme(percent: Int?) {
        if (percent == null || percent != 0)
            requireView().findViewById<Toolbar>(R.id.toolBar)
                .setBackgroundResource(R.color.toolbar_color)
        else
            requireView().findViewById<Toolbar>(R.id.toolBar)
                .setBackgroundResource(R.color.toolbar_color_2)


    }

}

package com.belnenix.autocleaner.home2

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.home.FunctionAdapter

/**
 * The first tab: the battery level (from BatteryReceiver, registered while the view lives), the
 * app-lock icon, the download-box button, the battery saver and virus scan entries, and the
 * function list.
 */
class BatteryFragment : Fragment() {

    lateinit var model: DashboardViewModel

    var adapter: FunctionAdapter? = null

    private var receiver: BatteryReceiver? = null

    companion object {
        fun newInstance(): BatteryFragment {
            val fragment = BatteryFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with the other tabs through the activity.
        model = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)

        adapter = FunctionAdapter(context!!, false)
        val list = requireView().findViewById<RecyclerView>(R.id.mRvFucation)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        requireView().findViewById<View>(R.id.mImgLock).setOnClickListener(AppLockIconListener(this))
        requireView().findViewById<View>(R.id.img_downloader).setOnClickListener(DownloadBoxButtonListener(this))
        requireView().findViewById<View>(R.id.lin_battery).setOnClickListener(BatterySaverClickListener(this))
        // issue 10 joins: requireView().findViewById<View>(R.id.mVirius).setOnClickListener(VirusScanClickListener(this))

        receiver = BatteryReceiver(this)
        // ACTION_BATTERY_CHANGED is sticky: the receiver gets the current level at once.
        context!!.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onDestroyView() {
        if (receiver != null) {
            context?.unregisterReceiver(receiver)
            receiver = null
        }
        super.onDestroyView()
    }

    fun setPercent(percent: Int) {
        requireView().findViewById<TextView>(R.id.percent).text = "$percent%"
        model.setPercent(percent)
    }
}

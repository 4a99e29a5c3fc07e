/*
 * Runs the home screen: it joins an activity-scoped view model whose percent value picks the top
 * gradient, spins the fan icon and wires four menu rows to listener classes that call back into
 * this fragment. Each resume refreshes how long ago the app was first installed.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.SystemUtils

class HomeFragment : Fragment() {

    /**
     * Set in onViewCreated; reading it before then throws because it is lateinit.
     */
    lateinit var model: DashboardViewModel

    companion object {
        fun newInstance() = HomeFragment().apply {
            arguments = Bundle()
        }

        /**
         * Static hook used by StatusObserver to reach the private background switch; a status of 0
         * selects the alternate gradient.
         */
        fun onStatusChanged(self: HomeFragment, status: Int?) {
            self.applyTopBackground(status)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_home_2, container, false)

    override fun onResume() {
        super.onResume()
        // Null when the fragment has no context, in which case the usage text is hidden and
        // nothing else happens.
        val firstInstall = context?.packageManager
            ?.getPackageInfo(context?.packageName, 0)?.firstInstallTime
        if (firstInstall == null) {
            requireView().findViewById<TextView>(R.id.tv_value_usage).visibility = View.GONE
            return
        }
        var diff = firstInstall.let { System.currentTimeMillis() - it }
        // Milliseconds since first install become whole seconds; for example 90500 ms becomes 90,
        // which formatDuration shows as "1 mins".
        diff /= 1000
        requireView().findViewById<TextView>(R.id.tv_value_usage).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_value_usage).text = formatDuration(diff)
    }

    fun sendFeedbackEmail() {
        val subject =
            "[" + this.getString(R.string.app_name) + "][1.1.2][" + SystemUtils.getCurrentTimestampString() + "]"
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")

        // Thrown when no app can take the intent; the toast is skipped if the fragment is no
        // longer attached.
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: android.content.ActivityNotFoundException) {
            context?.let {
                SystemUtils.showToast(it, "There are no email clients installed.")
            }
        }
    }

    private fun applyTopBackground(defaultMode: Int?) {
        // Only 0 picks the alternate gradient; null or any other value falls back to the default
        // one, on both the toolbar and the top panel.
        if (defaultMode == 0) {
            requireView().findViewById<Toolbar>(R.id.toolBar1)
                .setBackgroundResource(R.drawable.background_gradient_top_2)
            requireView().findViewById<RelativeLayout>(R.id.rel_top)
                .setBackgroundResource(R.drawable.background_gradient_top_2)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolBar1)
                .setBackgroundResource(R.drawable.background_gradient_top)
            requireView().findViewById<RelativeLayout>(R.id.rel_top)
                .setBackgroundResource(R.drawable.background_gradient_top)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to the activity, so sibling fragments share the same percent
        // value; the observer uses the view as owner, so it ends with this view.
        model = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)
        model.percent.observe(viewLifecycleOwner, StatusObserver(this))

        // Sets an initial gradient from the stored mode; the percent observer may replace it once
        // it delivers a value.
        applyTopBackground(AppConstants.defaultMode)

        val rotation = AnimationUtils.loadAnimation(context, R.anim.rotation)
        // Keeps the final rotation frame, and the linear interpolator keeps the spin rate steady
        // rather than easing in and out.
        rotation.fillAfter = true
        rotation.interpolator = LinearInterpolator()
        requireView().findViewById<ImageView>(R.id.iv_tower_fan).startAnimation(rotation)

        requireView().findViewById<LinearLayout>(R.id.item_my_device_status)
            .setOnClickListener(DeviceStatusClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.item_my_setting)
            .setOnClickListener(SettingClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.item_my_like_rate_us)
            .setOnClickListener(RateClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.item_my_email)
            .setOnClickListener(EmailClickListener(this))
    }

    fun formatDuration(seconds: Long): String {
        // At the boundaries, 60 gives "60 s", 61 gives "1 mins", 3600 gives "60 mins" and 3601
        // gives "1 hours"; division truncates, so 7199 gives "1 hours", and a negative input lands
        // in the seconds branch.
        return if (seconds <= 60) {
            "$seconds s"
        } else if (seconds in 60..3600) {
            "${seconds / 60} mins"
        } else {
            "${seconds / 3600} hours"
        }
    }
}

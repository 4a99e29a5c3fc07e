package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.util.SystemUtils

/**
 * Opens each selected app's details page in turn, while the active flag lets HelpService press
 * force stop there; when no app is left it opens the result with the freed ram (type 0).
 */
class BoostWindowActivity : BaseActivity() {

    /** The packages not yet handled; the first one is the one being stopped. */
    var pendingPackages: ArrayList<String> = ArrayList()
    var appAdapter: RecyclerView.Adapter<*>? = null
    private var ramSize: Long = 0
    private lateinit var iconView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boost_window)
        pendingPackages = intent.getStringArrayListExtra("packlist") ?: ArrayList()
        ramSize = intent.getLongExtra("ram", 0)
        iconView = findViewById(R.id.img_icon)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_apps)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        appAdapter = PendingAppAdapter()
        recyclerView.adapter = appAdapter

        setActiveFlag(true)
        showNextApp()
    }

    override fun onDestroy() {
        super.onDestroy()
        setActiveFlag(false)
    }

    /**
     * Shows the first pending app's icon and plays its animation; BoostAnimatorListener opens its
     * details page at the start and moves on at the end.
     */
    private fun showNextApp() {
        val packageName = pendingPackages[0]
        iconView.setImageDrawable(SystemUtils.getAppIcon(packageName))
        val animatorSet = AnimatorSet()
        animatorSet.duration = 2000L
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0.2f),
                ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f))
        animatorSet.addListener(BoostAnimatorListener(this, packageName))
        animatorSet.start()
    }

    private fun openAppSettings(packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        startActivity(intent)
    }

    private fun openCompleteScreen() {
        setActiveFlag(false)
        CompleteLastActivity.start(this, ramSize, 0)
    }

    inner class PendingAppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return pendingPackages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@BoostWindowActivity).inflate(R.layout.item_boost_window_app, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageDrawable(SystemUtils.getAppIcon(pendingPackages[position]))
        }
    }

    companion object {
        /** Read by HelpService: it presses force stop only while a boost is running. */
        @Volatile
        var active: Boolean = false
            private set

        @JvmStatic
        fun setActiveFlag(flag: Boolean) {
            active = flag
        }

        @JvmStatic
        fun isFinished(activity: BoostWindowActivity): Boolean {
            return activity.pendingPackages.isEmpty()
        }

        @JvmStatic
        fun showNextAppOf(activity: BoostWindowActivity) {
            activity.showNextApp()
        }

        @JvmStatic
        fun openAppSettingsOf(activity: BoostWindowActivity, packageName: String) {
            activity.openAppSettings(packageName)
        }

        @JvmStatic
        fun openCompleteScreenOf(activity: BoostWindowActivity) {
            activity.openCompleteScreen()
        }
    }
}

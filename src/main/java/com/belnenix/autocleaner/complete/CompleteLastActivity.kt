/*
 * Shows a completion screen after an action, reading a count and a type code from the launching
 * Intent. For most types it stores a last-run timestamp in prefs, then sets the toolbar title and
 * text views for that type. onCreate registers with EventBus and starts a scale-up animation of
 * img_big_start. When that animation ends, the code either shows an interstitial through
 * InterstitialManager or calls playResultAnimation directly. If the ad is shown, the
 * InterstitialCloseEvent subscriber calls playResultAnimation instead. The register in onCreate is
 * paired with the unregister in onDestroy.
 */
package com.belnenix.autocleaner.complete

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.MainActivity
import com.belnenix.autocleaner.Module.InterstitialCloseEvent
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.home.FunctionAdapter
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter
import com.belnenix.autocleaner.util.SystemUtils

import app.ads.InterstitialManager

import kotlinx.android.synthetic.main.activity_complete_last.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CompleteLastActivity : BaseActivity() {

    /**
     * Lateinit, so it must be assigned before any use. initUi creates it just before it calls
     * setupRecyclerView, which hands it to mRvFucation.
     */
    lateinit var functionAdapter:FunctionAdapter
    /**
     * Stays 0 when the Intent has no type extra, so a missing extra falls into the type-0 branch
     * of onCreate.
     */
    private var completeType =0
    private var completeCount:Long=0



    companion object {

        /**
         * start uses this key to write the count and onCreate uses it to read it back. Both keys
         * are var, so a runtime change affects both sides.
         */
        var countKey = "count"

        var typeKey = "type"

        private const val alreadyCompleteKey = "alreadyComplete"

        /**
         * Builds an explicit Intent carrying the count as a Long and the type as an Int. Called
         * from a non-Activity context, Android requires FLAG_ACTIVITY_NEW_TASK, which this method
         * does not add.
         */
        fun start(
            context: Context,
            count: Long,
            type: Int
        ) {
            val starter = Intent(context, CompleteLastActivity::class.java)
            starter.putExtra(countKey, count)
            starter.putExtra(typeKey, type)
            context.startActivity(starter)

        }

    }

    private fun setupRecyclerView() {
        mRvFucation.layoutManager = LinearLayoutManager(this)
        mRvFucation.setAdapter(functionAdapter)


    }

    private fun initUi() {

        // The second argument is passed to FunctionAdapter as true; its effect lies inside that
        // class.
        functionAdapter = FunctionAdapter(this,true)

        setSupportActionBar(tool_bar)
        // The close icon replaces the default up arrow. Tapping it still arrives as
        // android.R.id.home in onOptionsItemSelected.
        if (supportActionBar != null) {

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            tool_bar.setNavigationIcon(R.drawable.ic_close)

        }
        setupRecyclerView()

    }

    /**
     * Grows img_big_start from scale 0 to 2.5 on both axes together over 1000 ms at a linear rate.
     * The image is then at the size where playResultAnimation begins.
     */
    private fun startScaleAnimation(){
        val imgScaleX = ObjectAnimator.ofFloat(img_big_start, "scaleX", 0.0f, 2.5f)
        val imgScaleY = ObjectAnimator.ofFloat(img_big_start, "scaleY", 0.0f, 2.5f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 1000
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(imgScaleX, imgScaleY)
        animatorSet.start()

        //动画结束后显示结果
        animatorSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {

                // showIfReady returning true means an ad is displayed, so the result animation
                // waits for the close event. False means the result appears at once.
                if (InterstitialManager.getInstance().showIfReady()){

                }else {
                    playResultAnimation()
                }

            }
        })
    }

    /**
     * Runs on every InterstitialCloseEvent posted while this activity is registered. That includes
     * events after an ad shown from onBackPressed.
     */
    @Subscribe
    fun InterstitialCloseEvent(event: InterstitialCloseEvent){
        Log.d("EventBus",event.adClosed.toString())
        playResultAnimation()
    }

    /**
     * Opens MainActivity without calling super or finishing this activity, so this screen stays on
     * the back stack. It then tries to show an interstitial.
     */
    override fun onBackPressed() {
        val intent = Intent (this,
            MainActivity::class.java)
        startActivity(intent)
        InterstitialManager.getInstance().showIfReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_last)
        // Registered before the first animation starts, so a close event raised during that second
        // is already received.
        EventBus.getDefault().register(this)
        startScaleAnimation()
        if (intent !=null){
            completeCount = intent.getLongExtra(countKey, 0)
            completeType = intent.getIntExtra(typeKey, 0)
            // Every type first gets the formatted count here. The branches below may hide tv_count
            // or overwrite it, as type 6 does.
            tv_count.text = String.format(resources.getString(R.string.complete_count), completeCount)
            // Example: type 2 with count 0 shows battery_ok_content and hides tv_type but keeps
            // its space. With count 12, the tip is complete_count formatted with 12 followed by
            // sleep_text.
            if(completeType == 2) {
                    prefs!!.putLong(AppConstants.batteryLastTimeKey, System.currentTimeMillis());
                    tool_bar.title = resources.getString(R.string.battery_title)
                if(completeCount ==0L) {
                        complete_tip.text = resources.getString(R.string.battery_ok_content)

                    tv_type.visibility=View.INVISIBLE


                } else{
                    tv_type.text=getString(R.string.sleep_text)
                  complete_tip.text= String.format(resources.getString(R.string.complete_count),completeCount)+" "+getString(R.string.sleep_text)

                }
            }
            // The count goes through FileSizeFormatter.formatSize. Both the count and type views
            // are removed from layout, leaving only the tip.
            if(completeType == 0) {
                prefs!!.putLong(AppConstants.boostLastTimeKey, System.currentTimeMillis());
                tool_bar.title = resources.getString(R.string.boost_title)
                tv_count.visibility=View.GONE
                tv_type.visibility=View.GONE
                if(completeCount ==0L) {
                    complete_tip.text = resources.getString(R.string.boost_ok_content)

                } else{
                    complete_tip.text= FileSizeFormatter.formatSize(completeCount)+" "+resources.getString(R.string.boost_house_reserved)
                }
            }
            // Writes the same boostLastTimeKey as type 0 but keeps tv_count visible with the plain
            // number.
            if(completeType == 1) {
                prefs!!.putLong(AppConstants.boostLastTimeKey, System.currentTimeMillis());
                tool_bar.title = resources.getString(R.string.boost_title)
                if(completeCount ==0L) {
                    complete_tip.text = resources.getString(R.string.boost_ok_content)
                    tv_type.visibility=View.INVISIBLE
                } else{
                    tv_type.text=getString(R.string.sleep_text)
                    complete_tip.text= String.format(resources.getString(R.string.complete_count),completeCount)+" "+getString(R.string.sleep_text)
                }
            }
            if(completeType == 4) {
                prefs!!.putLong(AppConstants.junkCleanLastTimeKey, System.currentTimeMillis());
                tool_bar.title = resources.getString(R.string.junkfile_clean_title)
                tv_count.visibility=View.GONE
                tv_type.visibility=View.GONE
                if(completeCount ==0L) {
                    complete_tip.text = resources.getString(R.string.junkfile_clean_ok_content)

                } else{
                    complete_tip.text= getString(R.string.clean_phone)
                }
            }
            // Stores no timestamp and sets no toolbar title. tv_count is hidden but still takes
            // its space.
            if(completeType == 3) {
                tv_count.visibility=View.INVISIBLE
                tv_type.text = getString(R.string.cpu_temp_text)
                complete_tip.text = getString(R.string.cpu_temp_text)
            }

            if(completeType == 5) {
                prefs!!.putLong(AppConstants.cpuCoolerLastTimeKey, System.currentTimeMillis());
                tool_bar.title = resources.getString(R.string.cpu_cooler_title)
                tv_count.visibility=View.GONE
                tv_type.visibility=View.GONE
                if(completeCount ==0L) {
                    complete_tip.text = getString(R.string.cpu_run_ok_content)
                }else{
                    // A unitKey of 0, which is also the default when unset, picks ℉; any other
                    // value picks ℃. Both use the same label. Example: count 95 with unit 0 gives
                    // the label, a space, then 95℉.
                    if (prefs!!.getInt(AppConstants.unitKey, 0)==0){
                        complete_tip.text = getString(R.string.cpu_cooler_content_f)+" "+completeCount+"℉"
                    }else{
                        complete_tip.text=getString(R.string.cpu_cooler_content_f)+" "+completeCount+"℃"
                    }

                }
            }
            // Stores no timestamp. tv_count is replaced by the count followed by the apps string.
            if(completeType == 6) {
                tv_count.text = completeCount.toString() + " " + getString(R.string.apps)
                tv_type.text = getString(R.string.notifications)
                complete_tip.text = String.format(getString(R.string.notification_complete), completeCount)
            }
        }

        // Runs after the type-specific text, so the toolbar becomes the action bar only after its
        // title has been set.
        initUi()
    }

     override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After handling home, the method still returns the superclass result.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onStart() {
        super.onStart()
    }

     /**
      * Swaps rel_start for rel_last, then measures the left and top offsets of img_big_start and
      * img_last. Over 1000 ms the image shrinks from 2.5 to 1.0 while translating by the
      * difference, so it ends over img_last. Example: lefts of 100 and 40 move translationX from 0
      * to -60. rel_last fades from 0.3 to full alpha at the same time.
      */
     fun playResultAnimation(){
        rel_last.visibility = View.VISIBLE
        rel_start.visibility = View.GONE

        val bigImgLeft = SystemUtils.getViewLeftOffset(img_big_start)
        val bigImgTop = SystemUtils.getViewTopOffset(img_big_start)
        val lastLeft = SystemUtils.getViewLeftOffset(img_last)
        val lastTop = SystemUtils.getViewTopOffset(img_last)


        val imgScaleX = ObjectAnimator.ofFloat(img_big_start, "scaleX",  2.5f,1.0f)
        val imgScaleY = ObjectAnimator.ofFloat(img_big_start, "scaleY", 2.5f, 1.0f)
        val imgTranslateX = ObjectAnimator.ofFloat(img_big_start, "translationX", 0.0f,(lastLeft- bigImgLeft).toFloat())
        val imgTranslateY = ObjectAnimator.ofFloat(img_big_start, "translationY", 0.0f,(lastTop - bigImgTop).toFloat())

        //result layout
        val resultAlpha = ObjectAnimator.ofFloat(rel_last, "alpha", 0.3f, 1.0f)



        val animatorSet = AnimatorSet()
        animatorSet.duration = 1000
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(imgTranslateX, imgTranslateY, imgScaleX,imgScaleY,resultAlpha)
        animatorSet.start()

        animatorSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {



            }
        })
    }
}

/*
 * Plays one sequential AnimatorSet on the content layout from onCreate. The layout rises from
 * below, shakes sideways, then speeds off the top. The count and type extras are put by the
 * companion's start and read once in onCreate. Outside code can read them but not set them.
 */
package com.belnenix.autocleaner.PhoneBoost

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R

class Anim_Clean_PlaneActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    var count: Long = 0
        private set
    var type: Int = 0
        private set

    private lateinit var contentLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.anim_plane_layout)
        if (intent != null) {
            // Both fall back to 0 when the extra is absent.
            count = intent.getLongExtra(countKey, 0)
            type = intent.getIntExtra(typeKey, 0)
        }

        contentLayout = findViewById(R.id.planeLayout)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        startAnimation()
    }


    @SuppressLint("ObjectAnimatorBinding", "WrongConstant")
    private fun startAnimation() {

        val anim1 = ObjectAnimator.ofFloat(contentLayout, "translationY", 1000f, 0f).setDuration(1000)
        val anim2 = ObjectAnimator.ofFloat(contentLayout, "translationX", 0f, -20f).setDuration(80)
        anim2.interpolator = OvershootInterpolator()
        // The 30 repeats give 31 runs of 80 ms, about 2.5 s in all. With REVERSE the last run goes
        // forward, so the layout ends 20 px left.
        anim2.repeatCount = 30
        anim2.repeatMode = ValueAnimator.REVERSE
        val interpolator = AccelerateInterpolator()
        val anim3 = ObjectAnimator.ofFloat(contentLayout, "translationY", 0f, -2000f).setDuration(600)
        anim3.interpolator = interpolator
        val set = AnimatorSet()
        // Each animator begins only when the one before ends. Anim3 then lifts the layout 2000 px
        // above where it rests.
        set.playSequentially(anim1, anim2, anim3)
        set.start()
        // The set ends on a later frame, so this listener still gets that event.
        set.addListener(PlaneAnimatorListener(this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        private val alreadyCompleteKey = "alreadyComplete"
        val countKey = "count"
        val typeKey = "type"


        /**
         * Puts count and type under the same keys that onCreate reads back.
         */
        fun start(context: Context, count: Long, type: Int) {
            val intent = Intent(context, Anim_Clean_PlaneActivity::class.java)
            intent.putExtra(countKey, count)
            intent.putExtra(typeKey, type)
            context.startActivity(intent)
        }
    }
}

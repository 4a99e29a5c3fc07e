/*
 * Animates a vertical scan over an icon. The upper part of one bitmap (cpu) and the matching lower
 * slice of another (cool) are stacked into one icon-sized picture, with a scan-line bitmap drawn
 * at the seam. The seam position dy is driven by a ValueAnimator through ScanUpdateListener, which
 * writes dy and requests a redraw. The animators are created in the first onLayout, so
 * startAnimation works only after layout, while stopAnimation tolerates an earlier call.
 */
package com.belnenix.autocleaner.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.belnenix.autocleaner.R

class ScanView : View {
    lateinit var colorAnim: ValueAnimator
    /**
     * Half the view height, i.e. the vertical centre; set in onLayout.
     */
    internal var viewHieht = 0f
    /**
     * Half the view width, i.e. the horizontal centre; set in onLayout.
     */
    internal var viewWidth = 0f
    /**
     * Number of rows taken from the bottom of cool. It must stay between 1 and cpu height − 1 so
     * both crops in onDraw have positive height.
     */
    internal var dy = 0
    lateinit var animator: ValueAnimator
    internal var cpu: Bitmap? = null
    internal var sacn: Bitmap
    internal var cool: Bitmap? = null
    lateinit var coolShot: Bitmap
    lateinit var cpuShot: Bitmap
    var animatorListen: ScanAnimationListener? = null
    internal var currentColorValue = 0
    internal var needAnimColor = false
    /**
     * Half the cpu bitmap height, used to centre the icon vertically.
     */
    internal var cpuHeight = 0f
    /**
     * Lifts the whole icon this many pixels above the view centre.
     */
    var heightDy = 0
    internal var count = 0
    internal var context: Context

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = -1) : super(context, attrs, defStyleAttr){
        this.context = context
        dy = 1
        heightDy = 150
        val typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.ScanViewStyle,defStyleAttr,0)
        needAnimColor = typedArray.getBoolean(R.styleable.ScanViewStyle_needAnimColor,true)
        typedArray.recycle()
        if (needAnimColor) {
            currentColorValue = ContextCompat.getColor(context, R.color.color_4390ff)
            cpu = loadBitmap(context, R.drawable.icon_cpu_with_white_color)
            cool = loadBitmap(context, R.drawable.icon_cool_with_white_color)
        } else {
            currentColorValue = ContextCompat.getColor(context, R.color.colorAccent)
            cpu = loadBitmap(context, R.drawable.icon_scan_cpu)
            cool = loadBitmap(context, R.drawable.icon_scan_cool)
        }
        sacn = BitmapFactory.decodeResource(resources, R.drawable.em)
        cpuHeight = cpu!!.height.toFloat() / 2.0f
    }

    /**
     * Above API 21, the drawable is rendered into a 480 px wide ARGB bitmap with its aspect ratio
     * kept; for example, a 24×32 intrinsic size gives 480×640. At API 21 and below, the resource
     * is decoded directly, so the same resource can yield different sizes on the two paths.
     */
    private fun loadBitmap(context: Context, res: Int):Bitmap? {
        return if (Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP) {
            val drawable = context.getDrawable(res)
            val width = 480

            val height:Int = (drawable!!.intrinsicHeight.toFloat() / drawable.intrinsicWidth * width).toInt()
            val bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0,0,canvas.width,canvas.height)
            drawable.draw(canvas)
            bitmap
        } else {
            BitmapFactory.decodeResource(context.resources, res)
        }
    }



    /**
     * animator is lateinit, so calling this before the first layout throws
     * UninitializedPropertyAccessException.
     */
    fun startAnimation() {
        animator.start()
    }

    fun stopAnimation() {
        // A scan may end before the first layout has built the animator.
        if (::animator.isInitialized) animator.cancel()

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(currentColorValue)
        // Takes the top (height − dy) rows of cpu. Both crops use cpu's dimensions, so cool must
        // be at least as large as cpu.
        cpuShot = Bitmap.createBitmap(cpu!!, 0, 0, cpu!!.width, cpu!!.height - dy)
        coolShot = Bitmap.createBitmap(cool, 0, cpu!!.height - dy, cpu!!.width, dy)
        // Worked example: cpu height 640, dy 200, view height 2000. cpuShot holds rows 0–439 drawn
        // from y = 1000 − 320 − 150 = 530, and coolShot holds rows 440–639 drawn from 970 = 530 +
        // 440. The two pieces therefore meet with no gap, and the scan line's top edge sits on
        // that seam.
        canvas.drawBitmap(
            cpuShot,
            viewWidth - cpu!!.width / 2,
            viewHieht - cpuHeight- heightDy,
            null
        )
        canvas.drawBitmap(
            coolShot,
            viewWidth - cpu!!.width / 2,
            viewHieht + cpuHeight - dy - heightDy,
            null
        )
        canvas.drawBitmap(
            sacn,
            viewWidth - sacn.width / 2,
            viewHieht + cpuHeight - dy - heightDy,
            null
        )
    }

    /**
     * The animators are built on the first layout pass, so startAnimation() must not be called
     * before it; later passes only move the centre.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width / 2.0f
        viewHieht = height / 2.0f
        if (::animator.isInitialized) return
        // Runs from 1 to height − 1 so neither crop is ever empty. As dy rises, the seam moves up;
        // REVERSE with INFINITE repeat sweeps it up and back down, 2000 ms per direction, until
        // stopAnimation cancels it.
        animator = ValueAnimator.ofInt(1, cpu!!.height - 1)
        animator.addUpdateListener(
            ScanUpdateListener(
                this
            )
        )
        animator.addListener(
            ScanAnimatorListener(
                this
            )
        )
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 2000
        // Animates the View's backgroundColor property between the two colors over 4000 ms.
        // ArgbEvaluator blends each channel separately instead of interpolating the packed ints.
        colorAnim = ObjectAnimator.ofInt(
            this, "backgroundColor",
            ContextCompat.getColor(context, R.color.color_4390ff),
            ContextCompat.getColor(context, R.color.colorAccent)
        )
        colorAnim.duration = 4000
        colorAnim.setEvaluator(ArgbEvaluator())
        colorAnim.addUpdateListener(ScanColorUpdateListener(this))
    }

    interface ScanAnimationListener {
        fun end()
        fun onAnimationStart()
    }

    /**
     * Sets the same field as the public animatorListen property, replacing any earlier listener.
     */
    fun setListen(animatorListen: ScanAnimationListener) {
        this.animatorListen = animatorListen
    }

}

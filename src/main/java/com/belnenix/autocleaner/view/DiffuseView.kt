/*
 * Draws a pulsing button: translucent rings grow out from a filled core circle and fade, while a
 * stroked outline sits on the core and periodically swells and shrinks. The outline's color
 * depends on a state value. Ring radii and alphas live in two parallel lists that onDraw advances
 * by one step per frame, so animation speed is tied to frame rate. Frames chain through onDraw
 * calling invalidate once redraw() has been called, and the overridden invalidate drops requests
 * while the window lacks focus; regaining focus restarts the chain. Touch handling turns a short
 * tap inside the core's bounding square into a DiffuseClickListener callback.
 */
package com.belnenix.autocleaner.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.belnenix.autocleaner.R
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

class DiffuseView : View {
    /**
     * Set every third time an old ring is dropped; while true, the core circle and its outline
     * swell by up to 10 px and back.
     */
    internal var animate = false
    /**
     * Pulse offset in pixels added to the core radius, stepped by 1 per frame between 0 and 10.
     */
    internal var additionalWidth = 0
    /**
     * True while the pulse is shrinking back toward 0.
     */
    internal var reverse = false
    /**
     * Number of rings removed so far; only its remainder modulo 3 is used.
     */
    internal var count1 = 0
    /**
     * Number of times the current pulse has hit 0 or 10; reset when it reaches 4.
     */
    internal var count = 0
    /**
     * Becomes true on the first onDraw and is not reset in this class.
     */
    var start = false
    private var inactiveColor = 0
    private var activeColor = 0

    private var diffuseSpeed = 0f
    private var strokePaint: Paint? = null
    internal var c = Calendar.getInstance()
    private var fillPaint: Paint? = null
    private var coreImage: Bitmap? = null
    private var redrawPending = false
    private var clickListener: DiffuseClickListener? = null
    private var drawColor = 0
    private var coreColor = 0
    private var coreRadius = 0f
    private var diffuseWidth = 0
    /**
     * Alpha of each ring on the 0–255 scale, starting at 100; index-aligned with widths, and both
     * lists are always changed together so they stay the same size.
     */
    private val alphas: MutableList<Float> = ArrayList()
    /**
     * Extra radius beyond coreRadius for each ring; the last entry is the newest ring.
     */
    private val widths: MutableList<Float> = ArrayList()
    /**
     * 0 selects inactiveColor for the outline; any other value selects activeColor.
     */
    internal var state = 0
    /**
     * Used only to inset the outline radius; the paint's stroke width is set separately in
     * initPaints.
     */
    internal var strokeWidth = 0
    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    var downX = 0f
    var downY = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(context, attrs, defStyle) {
        inactiveColor = ContextCompat.getColor(context, R.color.ios_green)
        activeColor = ContextCompat.getColor(context, R.color.gray_500a3)
        drawColor = ContextCompat.getColor(context, R.color.white)
        coreColor = ContextCompat.getColor(context, R.color.white)
        coreRadius = 250f
        diffuseWidth = 3
        diffuseSpeed = 1.0f
        strokeWidth = 20
        val a = context.obtainStyledAttributes(attrs, R.styleable.DiffuseView, defStyle, 0)
        drawColor = a.getColor(R.styleable.DiffuseView_color, drawColor)
        coreColor = a.getColor(R.styleable.DiffuseView_coreColor, coreColor)
        coreRadius = a.getFloat(R.styleable.DiffuseView_coreRadius, coreRadius)
        diffuseWidth = a.getInt(R.styleable.DiffuseView_diffuseWidth, diffuseWidth)
        diffuseSpeed = a.getFloat(R.styleable.DiffuseView_diffuseSpeed, diffuseSpeed)
        state = a.getInt(R.styleable.DiffuseView_defaultStatus, state)
        strokeWidth = a.getInt(R.styleable.DiffuseView_strokeWidth, strokeWidth)
        initPaints()
        a.recycle()
    }

    /**
     * Besides creating the paints, this seeds the first ring (alpha 100, width 0); onDraw reads
     * the last element of widths, so the lists must never be empty.
     */
    private fun initPaints() {
        fillPaint = Paint()
        fillPaint!!.isAntiAlias = true
        strokePaint = Paint()
        strokePaint!!.isAntiAlias = true
        strokePaint!!.style = Paint.Style.STROKE
        strokePaint!!.color = if (state == 0) inactiveColor else activeColor
        strokePaint!!.strokeWidth =20f
        alphas.add(100f)
        widths.add(0f)
    }

    /**
     * Keeps the view redrawing after every frame.
     */
    fun redraw() {
        // One invalidate starts the frame loop, also after a first draw that did not loop; after
        // that onDraw keeps it going.
        redrawPending = true
        invalidate()
    }

    /**
     * Dropping requests while the window lacks focus pauses the frame loop; onWindowFocusChanged
     * calls invalidate again to resume it.
     */
    override fun invalidate() {
        if (hasWindowFocus()) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        start = true
        fillPaint!!.color = drawColor
        var i = 0
        val alphasSize = alphas.size
        // Each ring is drawn and then aged. At diffuseSpeed 1, alpha falls by 10/14 ≈ 0.71 and
        // width grows by 1.5 px per frame; alpha is floored at 1 rather than reaching 0.
        while (i < alphasSize) {
            val alpha = alphas[i]
            fillPaint!!.alpha = alpha.toInt()
            val drawWidth = widths[i]
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                coreRadius + drawWidth,
                fillPaint!!
            )
            if (alpha > 0) {
                alphas[i] = if (alpha - diffuseSpeed * 10 / 14f > 0) alpha - diffuseSpeed * 10 / 14f else 1.0f
                widths[i] = drawWidth + diffuseSpeed * 1.5f
            }
            i++
        }
        // A new ring starts once the newest one has grown 105 px, which takes 70 frames at speed
        // 1, by which point its alpha is about 50.
        if (widths[widths.size - 1] >= 70 * 1.5) {
            alphas.add(100f)
            widths.add(0f)
        }
        // The third ring's arrival drops the oldest, so at most two rings remain. At speed 1 the
        // dropped ring has grown about 210 px and faded to roughly 1.
        if (widths.size >= 3) {
            widths.removeAt(0)
            alphas.removeAt(0)
            // A drop happens every 70 frames at speed 1, so a core pulse starts about every 210
            // frames.
            count1++
            if (count1 % 3 == 0) animate = true
        }
        // The ring loop left the paint at the last ring's alpha, so it is reset to opaque for the
        // core.
        fillPaint!!.alpha = 255
        fillPaint!!.color = coreColor
        strokePaint!!.color = if (state == 0) inactiveColor else activeColor
        // Trace of a pulse: additionalWidth goes 0→10→0→10→0 at one pixel per frame. count reaches
        // 4 on the final return to 0, so (count + 1) % 5 == 0 ends the pulse with the offset back
        // at 0, ready for the next one; the pulse takes 40 frames in all.
        if (animate) {
            additionalWidth = if (reverse) additionalWidth - 1 else additionalWidth + 1
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                coreRadius + additionalWidth,
                fillPaint!!
            )
            // The radius is inset by strokeWidth / 2 (integer division). With the default 20,
            // which matches the paint's 20 px stroke, the stroke's outer edge meets the core
            // circle's edge.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                coreRadius + additionalWidth - strokeWidth / 2,
                strokePaint!!
            )
            if (additionalWidth == 10) {
                reverse = true
                count += 1
            }
            if (additionalWidth == 0) {
                reverse = false
                count += 1
            }
            if ((count + 1) % 5 == 0) {
                count = 0
                animate = false
            }
        } else {
            canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), coreRadius, fillPaint!!)
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                coreRadius - strokeWidth / 2,
                strokePaint!!
            )
        }
        // The image is drawn unscaled and centred on top of the core.
        coreImage?.let { canvas.drawBitmap(it, (width - it.width) / 2f, (height - it.height) / 2f, null) }
        // The frame loop continues only after redraw() has been called, and each call still passes
        // through the focus check in invalidate.
        if (redrawPending) invalidate()
    }

    /**
     * Returns true for ACTION_DOWN so the view keeps receiving the gesture. On ACTION_UP inside
     * the core's bounding square widened by 15 px, the listener fires if the finger moved at most
     * 10 px on each axis; a larger move there returns false. Releases outside the square and other
     * actions return true with no callback.
     */
    override fun onTouchEvent(mEvent: MotionEvent?):Boolean {
        when (mEvent!!.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = mEvent.x
                downY = mEvent.y
            }
            MotionEvent.ACTION_UP -> if (mEvent.x >= width / 2 - coreRadius - 15 && mEvent.x <= width / 2 + coreRadius + 15 && mEvent.y >= height / 2 - coreRadius - 15 && mEvent.y <= height / 2 + coreRadius + 15) {
                return if (abs(mEvent.x - downX) <= 10 && Math.abs(mEvent.y - downY) <= 10) {
                    clickListener?.onClick()
                    true
                } else {
                    false
                }
            }
        }
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) invalidate()
    }

    /**
     * The click listener, called when the core circle is tapped.
     */
    var listen: DiffuseClickListener?
        get() = clickListener

        set(listen) {
            // Shares clickListener with setClickListen, so whichever runs last replaces the
            // listener.
            clickListener = listen
        }

    /**
     * Sets the click listener.
     *
     * @param listen The DiffuseClickListener.
     */
    fun setClickListen(listen: DiffuseClickListener) {
        clickListener = listen
    }

    /**
     * Sets the color of the diffusing rings.
     *
     * @param color The fill color.
     */
    fun setColor(color: Int) {
        // None of these setters invalidates; new values appear on the next frame drawn.
        drawColor = color
    }

    /**
     * Sets the color of core circle
     *
     * @param color The core color.
     */
    fun setCoreColor(color: Int) {
        coreColor = color
    }

    /**
     * Sets the core drawable image.
     *
     * @param res The resource Id representing the core image.
     */
    fun setCoreImage(res: Int) {
        // Decoded at the resource's own size.
        coreImage = BitmapFactory.decodeResource(resources, res)
    }

    /**
     * Sets the radius of the core circle. <br></br>
     * Default: 250 pixels.
     *
     * @param coreRadius The core radius to set.
     */
    fun setCoreRadius(coreRadius: Int) {
        this.coreRadius = coreRadius.toFloat()
    }

    /**
     * Sets the state that selects the stroke color.
     *
     * @param state The integer identifying the state.
     */
    fun applyState(state: Int) {
        // state is read on every frame to pick the outline color, so a change shows on the next
        // draw without rebuilding the paints.
        this.state = state
    }

    /**
     * Sets the animation speed.
     *
     * @param speed The animation speed.
     */
    fun setDiffuseSpeed(speed: Int) {
        // Scales both the per-frame fade and the growth of the rings; at 2, a ring reaches 105 px
        // in 35 frames.
        this.diffuseSpeed = speed.toFloat()
    }

    fun setDiffuseWidth(width:Int){
        diffuseWidth = width
    }
    interface DiffuseClickListener {
        fun onClick()
    }
}

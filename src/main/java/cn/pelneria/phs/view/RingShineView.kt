/*
 * Draws a battery-level ring: a track arc and a colored progress arc whose sweep is the battery
 * fraction, rotated by a value animator while charging. Stroke width, colors, gradient use,
 * animation duration, repeat count and interpolator come from the default shared preferences; the
 * constructor reads them once and reloadSettings reads them again. The animator only writes the
 * start angle and invalidates, and onDraw builds both arcs from that angle and batteryPower.
 * Callers push state through setBatteryPower, setIsCharging and setColors, and whether the
 * animation runs depends on both the charging flag and the level.
 */
package cn.pelneria.phs.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

import androidx.preference.PreferenceManager

import cn.pelneria.shinering.R
import cn.pelneria.phs.base.App

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

@Suppress("EXPERIMENTAL_API_USAGE")
class RingShineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context,attrs,defStyleAttr){
    private var ringPaint = Paint()
    private val trackPaint = Paint()
    private val animator = ValueAnimator.ofFloat(0f, 360f)
    /**
     * Start angle of both arcs in degrees; -90 puts it at the top, and the animator moves it from
     * 0 to 360.
     */
    private var angle = -90f
    /**
     * Fraction of a full circle that the arcs sweep, so 1 draws a whole ring.
     */
    private var batteryPower = 1f
    private val gson = Gson()
    /**
     * Gradient colors kept between calls, so updatePaint and setColors keep the previous colors
     * when they are given an empty list.
     */
    private val colors = mutableListOf<Int>()
    /**
     * Last charging state, which reloadSettings reuses to decide whether to restart the animation.
     */
    private var charging = false

    init {
        trackPaint.style = Paint.Style.STROKE
        trackPaint.isAntiAlias = true
        trackPaint.color = Color.BLACK
        trackPaint.strokeWidth = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getFloat("RING_PAINT_SIZE",9f)

        ringPaint.isAntiAlias = true
        updatePaint()
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getFloat("RING_PAINT_SIZE",9f)
        ringPaint.strokeCap = Paint.Cap.ROUND

        animator.duration = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getLong("RING_PAINT_TIME",1000)

        animator.repeatCount = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getInt("RING_ANIM_REPEAT_COUNT",ValueAnimator.INFINITE)
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }

        animator.interpolator = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString(
                "RING_ANIM_INTERPOLATOR",
                "LinearInterpolator"
            )?.let {
                createInterpolator(it)
            } ?: LinearInterpolator()

        // Pausing a running animation puts the arcs back at the top, which is what is shown when
        // the battery is full or the device is not charging.
        animator.addPauseListener(object : Animator.AnimatorPauseListener {
            override fun onAnimationPause(animator: Animator) {
                angle = -90f
                invalidate()
            }

            override fun onAnimationResume(animator: Animator) {
            }
        })
    }

    private fun updatePaint(){
        if (PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("RING_PAINT_GRADIENT",false)){
            val json = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getString("RING_PAINT_COLORS","[-14575885,-6981892]")
            val list = gson.fromJson<List<Int>>(json ?: "[-14575885,-6981892]",ColorListTypeToken().type)
            // A null or empty parsed list leaves the existing colors in place.
            if (list != null && list.isNotEmpty()){
                colors.clear()
                colors.addAll(list)
            }
            // A sweep gradient needs at least two colors
            if (colors.size < 2){
                // Pads with the single ring color until there are two: one stored color gets one
                // copy added, and none gets two.
                for (i in 0..1) {
                    colors.add(PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                        .getInt("RING_PAINT_COLOR",0xff2196f3.toInt()))
                    if (colors.size == 2) {
                        break
                    }
                }
            }
            // The gradient is centered at the origin, which onDraw moves to the view center by
            // translating the canvas.
            ringPaint.shader = SweepGradient(0f,0f,colors.toIntArray(),null)
        }else{
            ringPaint.shader = null
            ringPaint.color = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getInt("RING_PAINT_COLOR",0xff2196f3.toInt())
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = this.width
        val halfWidth = (width / 2).toFloat()
        // Both axes use half the width, so the center is correct only for a square view.
        canvas.translate(halfWidth,halfWidth)
        val progressArc = Path()
        // Subtracting the stroke width keeps the stroke inside the view: width 200 and size 9 give
        // radius 95.5.
        val radius = (width - (PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getFloat("RING_PAINT_SIZE",9f))) / 2f
        // The negative sweep runs counterclockwise; a power of 0.5 sweeps -180 degrees.
        progressArc.addArc(RectF(-radius, -radius, radius, radius), angle, -batteryPower*360)

        val trackArc = Path()
        // The track radius is 2 px smaller, 93.5 in the same example, and the track is drawn first
        // so the progress arc covers it.
        val trackRadius = (width - (PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getFloat("RING_PAINT_SIZE",9f))-4f) / 2f
        trackArc.addArc(RectF(-trackRadius, -trackRadius, trackRadius, trackRadius), angle, -batteryPower*360)
        canvas.drawPath(trackArc, trackPaint)
        canvas.drawPath(progressArc, ringPaint)
    }

    fun setBatteryPower(level: Float){
        // Equal levels return early, with no redraw.
        if (this.batteryPower == level) return
        this.batteryPower = level
        // A full battery stops the rotation even while charging.
        if (batteryPower >= 1f) {
            animator.pause()
        }
        invalidate()
    }

    fun setColors(colors: List<Int>){
        if (colors.isNotEmpty()){
            this.colors.clear()
            this.colors.addAll(colors)
        }
        if (this.colors.size < 2){
            // Stops as soon as the list holds two colors.
            for (i in 0..2) {
                this.colors.add(PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("RING_PAINT_COLOR",0xff2196f3.toInt()))
                if (this.colors.size == 2) {
                    break
                }
            }
        }
        // The shader is set here even when the gradient preference is off.
        ringPaint.shader = SweepGradient(0f,0f,this.colors.toIntArray(),null)
        invalidate()
    }

    fun setIsCharging(charging: Boolean){
        this.charging = charging
        // Rotation starts only when charging, the RING_ANIM_SWITCH preference is on and the
        // battery is not full; start() restarts the angle from 0.
        if (this.charging && PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("RING_ANIM_SWITCH",true) && batteryPower < 1f){
            animator.start()
        }else{
            animator.pause()
        }
    }

    fun reloadSettings() {
        updatePaint()
        ringPaint.strokeWidth = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getFloat("RING_PAINT_SIZE",9f)

        trackPaint.strokeWidth = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getFloat("RING_PAINT_SIZE",9f)

        // The animation is paused before the new timing values are applied; the setIsCharging call
        // at the end starts it again with them when the conditions still hold.
        if (animator.isRunning || batteryPower == 0f) {
            animator.pause()
        }
        invalidate()

        animator.duration = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getLong("RING_PAINT_TIME",1000)

        animator.repeatCount = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getInt("RING_ANIM_REPEAT_COUNT",ValueAnimator.INFINITE)

        animator.interpolator = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString(
            "RING_ANIM_INTERPOLATOR",
            "LinearInterpolator"
        )?.let {
            createInterpolator(it)
        } ?: LinearInterpolator()

        setIsCharging(this.charging)
    }

    private fun createInterpolator(name: String): BaseInterpolator {
        // Names are matched against string resources, so the stored preference must equal one of
        // those strings; any other name falls back to linear.
        return when {
            name == context.getString(R.string.interpolator_accelerate) -> AccelerateInterpolator()
            name == context.getString(R.string.interpolator_overshoot) -> OvershootInterpolator()
            name == context.getString(R.string.interpolator_accelerate_decelerate) -> AccelerateDecelerateInterpolator()
            name == context.getString(R.string.interpolator_anticipate) -> AnticipateInterpolator()
            name == context.getString(R.string.interpolator_anticipate_overshoot) -> AnticipateOvershootInterpolator()
            name == context.getString(R.string.interpolator_bounce) -> BounceInterpolator()
            name == context.getString(R.string.interpolator_decelerate) -> DecelerateInterpolator()
            name == context.getString(R.string.interpolator_linear) -> LinearInterpolator()
            else -> LinearInterpolator()
        }
    }

    /**
     * Lets Gson parse the JSON array as List<Int>, which a plain class literal cannot express
     * because of type erasure.
     */
    class ColorListTypeToken : TypeToken<List<Int>>()
}

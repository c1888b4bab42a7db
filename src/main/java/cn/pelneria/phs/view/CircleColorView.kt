/*
 * Draws a circular color swatch: a filled circle in the current color inside a stroked border
 * ring, or a drawable in place of the fill when the color is transparent. Setting color or border
 * updates the matching paint and requests a redraw. Measurement makes the view as tall as it is
 * wide, so the circle fits its bounds.
 */
package cn.pelneria.phs.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.pelneria.shinering.R

class CircleColorView(context: Context,attributeSet: AttributeSet?=null) : View(context,attributeSet) {

    var color = Color.BLACK
        set(value) {
            field = value
            fillPaint.color = value
            invalidate()
        }
    var border = Color.DKGRAY
        set(value) {
            field = value
            borderPaint.color = value
            invalidate()
        }

    /**
     * Border stroke width in pixels, also subtracted from the half-width so both circles sit
     * inside the view.
     */
    private val borderWidth = context.resources.getDimensionPixelSize(R.dimen.circle_border)
    private val borderPaint = Paint()
    private val fillPaint = Paint()

    private var drawable: Drawable? = null

    init {
        setWillNotDraw(false)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.color = Color.BLACK
        borderPaint.strokeWidth = borderWidth.toFloat()

        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true
        fillPaint.color = Color.DKGRAY
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the drawable makes onDraw load it again the next time a transparent color is
        // drawn.
        drawable = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A transparent color is shown with a drawable instead of a filled circle
        if (color == Color.TRANSPARENT){
            if (drawable == null){
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_delete_all)
            }
            drawable?.setBounds(0,0,measuredWidth,measuredHeight)
            drawable?.draw(canvas)
        }else{
            // The radius is half the measured width minus the border width; a 100 px view with a 4
            // px border gives a circle of radius 46.
            canvas.drawCircle(measuredWidth/2f,measuredHeight/2f,measuredWidth/2f-borderWidth,fillPaint)
        }
        canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, measuredWidth / 2f - borderWidth, borderPaint)
    }

    // The width spec is used for both sides to keep the view square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}

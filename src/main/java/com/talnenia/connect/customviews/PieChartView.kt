/*
 * Setters store data or resolved colours and call invalidate, and onDraw recomputes every slice
 * from them, so the setters may be called in any order. The chart is a square fitted at the
 * top-left of the padded area; slices start at twelve o'clock and go clockwise.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Pie chart: one slice per data point, in proportion to its share of the total, and a disc of the
 * centre colour in the middle. Colours are given as colour resource ids.
 */
class PieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private var points = FloatArray(0)
    private var sliceColors = IntArray(0)
    private var centerColor = 0

    /**
     * The array is kept as given, so later changes to it show on the next draw.
     */
    fun setDataPoints(data: FloatArray) {
        points = data
        invalidate()
    }

    fun setCenterColor(colorRes: Int) {
        centerColor = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setSliceColor(colorRes: IntArray) {
        sliceColors = IntArray(colorRes.size) { ContextCompat.getColor(context, colorRes[it]) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The square's side is the smaller padded dimension; a zero side or a zero total (no
        // points, or all zeros) draws nothing.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val total = points.sum()
        if (size <= 0f || total <= 0f) return
        oval.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + size, paddingTop + size)
        var start = -90f
        for (i in points.indices) {
            // Sweep in degrees from the point's share; for example, points 1, 1, 2 give 90, 90 and
            // 180.
            val sweep = 360f * points[i] / total
            // Colours repeat when there are fewer colours than points; with none set, every slice
            // is grey.
            paint.color = if (sliceColors.isEmpty()) 0xFF9E9E9E.toInt() else sliceColors[i % sliceColors.size]
            canvas.drawArc(oval, start, sweep, true, paint)
            start += sweep
        }
        paint.color = centerColor
        // The disc's radius is half the pie's radius, turning the pie into a ring. Until
        // setCenterColor is called the colour is 0, fully transparent, so no disc shows.
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 4, paint)
    }
}

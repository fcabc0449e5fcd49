package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view drawn as a circle: a ring of strokeWidth (dp) in strokeColor, filled with solidColor
 * when no background drawable is set (a background, such as a state colour, shows through
 * instead).
 */
class CircularTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    private var strokeWidth = 0f
    private var strokeColor = Color.TRANSPARENT
    private var solidColor = Color.TRANSPARENT
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val radius = Math.min(width, height) / 2f
        if (background == null) {
            paint.style = Paint.Style.FILL
            paint.color = solidColor
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
        if (strokeWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth / 2, paint)
        }
        super.onDraw(canvas)
    }

    fun setStrokeWidth(dp: Int) {
        strokeWidth = dp * resources.displayMetrics.density
        invalidate()
    }

    fun setStrokeColor(color: String) {
        strokeColor = Color.parseColor(color)
        invalidate()
    }

    fun setSolidColor(color: String) {
        solidColor = Color.parseColor(color)
        invalidate()
    }
}

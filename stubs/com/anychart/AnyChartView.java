// Stand-in for AnyChart Android (com.anychart.AnyChartView): a plain View that draws the chart it is given.
package com.anychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.anychart.core.Chart;

/**
 * Draws the chart straight onto a Canvas in onDraw, while the real AnyChartView renders it in a
 * web view.
 */
public class AnyChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Chart chart;

    public AnyChartView(Context context) {
        this(context, null);
    }

    public AnyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChart(Chart chart) {
        this.chart = chart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) chart.draw(canvas, paint, getWidth(), getHeight());
    }
}

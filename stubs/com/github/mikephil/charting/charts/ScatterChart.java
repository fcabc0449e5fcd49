// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.ScatterChart): each entry drawn as a dot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    public enum ScatterShape { CIRCLE }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every entry is a filled circle of radius 8 pixels in the first colour, whatever shape is
     * set.
     */
    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        for (Entry e : set.getValues()) canvas.drawCircle(xOf(e), yOf(e), 8f, paint);
    }
}

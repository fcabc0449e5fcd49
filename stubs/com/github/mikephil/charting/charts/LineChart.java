// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart): entries joined by straight lines, with their circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always draws straight segments; cubic mode, fill, dashes and circle holes set on the data
     * set are ignored, unlike MPAndroidChart.
     */
    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set) {
        LineDataSet line = (LineDataSet) set;
        List<Entry> values = line.getValues();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getLineWidth());
        paint.setColor(line.getColor());
        for (int i = 1; i < values.size(); i++) {
            canvas.drawLine(xOf(values.get(i - 1)), yOf(values.get(i - 1)), xOf(values.get(i)), yOf(values.get(i)), paint);
        }
        if (!line.isDrawCirclesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(line.getCircleColor());
        for (Entry e : values) canvas.drawCircle(xOf(e), yOf(e), line.getCircleRadius(), paint);
    }
}

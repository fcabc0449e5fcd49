// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarLineChartBase): a chart with x and y axes. Entries are drawn
// in their data set's colour, scaled to the axis ranges (set, or taken from the data).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private float minX, maxX, minY, maxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Drag, scale and pinch settings are only stored; this stub handles no touch, unlike
     * MPAndroidChart.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Draws only the entries of each data set; no axes, grid lines, limit lines, value texts,
     * description or legend are drawn, unlike MPAndroidChart. The x range always comes from the
     * data, and only the left axis's set minimum and maximum bound y.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) return;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (Object set : getData().getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) minY = axisLeft.getAxisMinimum();
        if (!Float.isNaN(axisLeft.getAxisMaximum())) maxY = axisLeft.getAxisMaximum();
        for (Object set : getData().getDataSets()) drawDataSet(canvas, (DataSet<?>) set);
    }

    protected abstract void drawDataSet(Canvas canvas, DataSet<?> set);

    protected float xOf(Entry e) {
        return left() + (maxX > minX ? (e.getX() - minX) / (maxX - minX) : 0.5f) * (right() - left());
    }

    protected float yOf(Entry e) {
        float share = maxY > minY ? (e.getY() - minY) / (maxY - minY) : 0.5f;
        return bottom() - share * phaseY * (bottom() - top());
    }
}

// Stand-in for AnyChart Android (com.anychart.charts.Cartesian): column and line series over the rows' x labels. Columns
// stack when the y scale stacks by value; a line uses its own y scale when it has one.
package com.anychart.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.anychart.core.Chart;
import com.anychart.core.Grid;
import com.anychart.core.Series;
import com.anychart.data.Mapping;
import com.anychart.scales.Linear;

import java.util.ArrayList;
import java.util.List;

/**
 * Crosshair and grid settings are only stored and never drawn here, whereas AnyChart draws them.
 */
public class Cartesian extends Chart {
    private final Grid xGrid = new Grid();
    private final Grid yGrid = new Grid();
    private boolean crosshair;

    public Series column(Mapping mapping) {
        Series s = new Series(Series.Kind.COLUMN, mapping.rows(), mapping.field());
        series.add(s);
        return s;
    }

    public Series line(Mapping mapping) {
        Series s = new Series(Series.Kind.LINE, mapping.rows(), mapping.field());
        series.add(s);
        return s;
    }

    public void crosshair(boolean enabled) {
        crosshair = enabled;
    }

    /**
     * The index is ignored, so every index gives the same grid; AnyChart keeps a separate grid for
     * each index.
     */
    public Grid xGrid(int index) {
        return xGrid;
    }

    public Grid yGrid(int index) {
        return yGrid;
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        if (series.isEmpty()) return;
        int rows = series.get(0).rows.size();
        if (rows == 0) return;
        boolean stacked = yScale().stackMode != null;
        List<Series> columns = new ArrayList<>();
        List<Double> columnValues = new ArrayList<>();
        for (Series s : series) if (s.kind == Series.Kind.COLUMN) columns.add(s);
        for (int i = 0; i < rows; i++) {
            double sum = 0;
            for (Series s : columns) {
                double v = number(s.rows.get(i), s.field);
                sum += v;
                if (!stacked) columnValues.add(v);
            }
            if (stacked) columnValues.add(sum);
        }
        double[] range = range(yScale(), columnValues);
        float slot = (right - left) / rows;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < rows; i++) {
            double base = 0;
            for (int c = 0; c < columns.size(); c++) {
                Series s = columns.get(c);
                double v = number(s.rows.get(i), s.field);
                float x0 = left + i * slot + slot * 0.1f, width = slot * 0.8f;
                if (!stacked) {
                    width /= columns.size();
                    x0 += c * width;
                }
                paint.setColor(color(s, series.indexOf(s)));
                canvas.drawRect(x0, y(base + v, range, top, bottom), x0 + width, y(base, range, top, bottom), paint);
                if (stacked) base += v;
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        for (Series s : series) {
            if (s.kind != Series.Kind.LINE) continue;
            List<Double> values = new ArrayList<>();
            for (int i = 0; i < s.rows.size(); i++) values.add(number(s.rows.get(i), s.field));
            double[] lineRange = s.yScale == null ? range : range(s.yScale, values);
            paint.setColor(color(s, series.indexOf(s)));
            for (int i = 1; i < values.size(); i++) {
                canvas.drawLine(left + (i - 0.5f) * slot, y(values.get(i - 1), lineRange, top, bottom),
                        left + (i + 0.5f) * slot, y(values.get(i), lineRange, top, bottom), paint);
            }
        }
    }

    private static float y(double value, double[] range, float top, float bottom) {
        return (float) (bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top));
    }
}

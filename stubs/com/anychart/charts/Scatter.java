// Stand-in for AnyChart Android (com.anychart.charts.Scatter): marker and line series at their rows' numeric x and value.
package com.anychart.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.Series;
import com.anychart.core.scatter.series.Line;

import java.util.ArrayList;
import java.util.List;

public class Scatter extends Chart {
    public Series marker(List<DataEntry> data) {
        Series s = new Series(Series.Kind.MARKER, data, "value");
        series.add(s);
        return s;
    }

    public Line line(List<DataEntry> data) {
        Line s = new Line(data);
        series.add(s);
        return s;
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        List<Double> xs = new ArrayList<>(), ys = new ArrayList<>();
        for (Series s : series) {
            for (DataEntry row : s.rows) {
                xs.add(number(row, "x"));
                ys.add(number(row, s.field));
            }
        }
        double[] xRange = range(xScale(), xs), yRange = range(yScale(), ys);
        for (Series s : series) {
            paint.setColor(color(s, series.indexOf(s)));
            // Only the first gradient key's colour is used, as one flat colour, where AnyChart
            // blends all the keys along the line.
            if (s instanceof Line && ((Line) s).gradientStroke != null && ((Line) s).gradientStroke.keys.length > 0) {
                paint.setColor(Color.parseColor(((Line) s).gradientStroke.keys[0].color));
            }
            float px = 0, py = 0;
            for (int i = 0; i < s.rows.size(); i++) {
                DataEntry row = s.rows.get(i);
                float x = (float) (left + (number(row, "x") - xRange[0]) / (xRange[1] - xRange[0]) * (right - left));
                float y = (float) (bottom - (number(row, s.field) - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top));
                if (s.kind == Series.Kind.MARKER) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, (float) s.size * 2, paint);
                } else if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth((float) ((Line) s).thickness);
                    canvas.drawLine(px, py, x, y, paint);
                }
                px = x;
                py = y;
            }
        }
    }
}

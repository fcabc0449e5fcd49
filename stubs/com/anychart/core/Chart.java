// Stand-in for AnyChart Android (com.anychart): what every chart keeps, and the plain drawing both chart kinds share.
package com.anychart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.scales.Linear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the title and the series are drawn; the legend, tooltip, axes, interactivity and animation
 * are kept but have no effect, unlike in AnyChart.
 */
public abstract class Chart {
    private static final int[] PALETTE = {Color.rgb(64, 120, 200), Color.rgb(230, 120, 40), Color.rgb(80, 170, 80),
            Color.rgb(200, 60, 60), Color.rgb(140, 90, 180)};

    protected final List<Series> series = new ArrayList<>();
    private final Title title = new Title();
    private final Legend legend = new Legend();
    private final Interactivity interactivity = new Interactivity();
    private final Tooltip tooltip = new Tooltip();
    private final Linear xScale = new Linear();
    private final Linear yScale = new Linear();
    private final Map<Integer, Axis> xAxes = new HashMap<>();
    private final Map<Integer, Axis> yAxes = new HashMap<>();
    private boolean animation;

    public void animation(boolean enabled) {
        animation = enabled;
    }

    public Title title() {
        return title;
    }

    public void title(String text) {
        title.text(text);
    }

    public Legend legend() {
        return legend;
    }

    public Interactivity interactivity() {
        return interactivity;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public Linear xScale() {
        return xScale;
    }

    public Linear yScale() {
        return yScale;
    }

    public Axis xAxis(int index) {
        if (!xAxes.containsKey(index)) xAxes.put(index, new Axis());
        return xAxes.get(index);
    }

    public Axis yAxis(int index) {
        if (!yAxes.containsKey(index)) yAxes.put(index, new Axis());
        return yAxes.get(index);
    }

    /** Draws the title, then the series in the area below it. */
    public void draw(Canvas canvas, Paint paint, float width, float height) {
        float top = 0;
        if (title.enabled && !title.text.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(32);
            canvas.drawText(title.text, 8, 36, paint);
            top = 48;
        }
        drawSeries(canvas, paint, 8, top + 8, width - 8, height - 8);
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint, float left, float top, float right, float bottom);

    protected static double number(DataEntry row, String field) {
        Object value = row.getValue(field);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** The scale's ends, those unset taken from the values (from 0 up when all are positive). */
    protected static double[] range(Linear scale, List<Double> values) {
        double min = 0, max = 0;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (scale.minimum != null) min = scale.minimum;
        if (scale.maximum != null) max = scale.maximum;
        return new double[]{min, max > min ? max : min + 1};
    }

    protected static int color(Series s, int index) {
        if (s.fill != null) {
            try {
                return Color.parseColor(s.fill.color);
            } catch (IllegalArgumentException e) {
                // a colour name Android does not know: fall back to the palette
            }
        }
        return PALETTE[index % PALETTE.length];
    }
}

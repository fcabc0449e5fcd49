// Stand-in for AnyChart Android (com.anychart.core.scatter.series.Line): a line series of a scatter chart.
package com.anychart.core.scatter.series;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Series;
import com.anychart.graphics.vector.LinearGradientStroke;

import java.util.List;

public class Line extends Series {
    public LinearGradientStroke gradientStroke;
    public double thickness = 1;

    public Line(List<DataEntry> rows) {
        super(Kind.LINE, rows, "value");
    }

    /**
     * The dash pattern, line join and line cap are ignored here, while AnyChart applies them to
     * the line.
     */
    public Line stroke(LinearGradientStroke stroke, Number thickness, String dashPattern, String lineJoin, String lineCap) {
        gradientStroke = stroke;
        this.thickness = thickness.doubleValue();
        return this;
    }
}

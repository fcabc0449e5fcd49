// Stand-in for AnyChart Android (com.anychart): one series of a chart: its rows, the value it shows, and how it looks.
package com.anychart.core;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.enums.MarkerType;
import com.anychart.graphics.vector.SolidFill;
import com.anychart.scales.Linear;

import java.util.List;

/**
 * The stroke, hover state, tooltip and marker type are stored but never used in drawing, unlike in
 * AnyChart.
 */
public class Series {
    public enum Kind { COLUMN, LINE, MARKER }

    public final Kind kind;
    public final List<DataEntry> rows;
    public final String field;
    public String name;
    public SolidFill fill;
    public Linear yScale;
    public double size = 4;
    private final SeriesState hovered = new SeriesState();
    private final Tooltip tooltip = new Tooltip();
    private String stroke;
    private MarkerType type;

    public Series(Kind kind, List<DataEntry> rows, String field) {
        this.kind = kind;
        this.rows = rows;
        this.field = field;
    }

    public Series name(String name) {
        this.name = name;
        return this;
    }

    public Series fill(SolidFill fill) {
        this.fill = fill;
        return this;
    }

    public Series stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public SeriesState hovered() {
        return hovered;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public Series yScale(Linear yScale) {
        this.yScale = yScale;
        return this;
    }

    public Series type(MarkerType type) {
        this.type = type;
        return this;
    }

    public Series size(Number size) {
        this.size = size.doubleValue();
        return this;
    }
}

// Stand-in for AnyChart Android (com.anychart): an axis with its scale, title and labels.
package com.anychart.core;

import com.anychart.enums.Orientation;
import com.anychart.scales.Linear;

/**
 * Stores its settings, but no axis, title or labels are ever drawn, unlike AnyChart, which draws
 * them.
 */
public class Axis {
    private final Title title = new Title();
    private final Labels labels = new Labels();
    private String stroke;
    private Orientation orientation;
    private Linear scale;
    private boolean drawFirstLabel = true;
    private boolean drawLastLabel = true;

    public Title title() {
        return title;
    }

    public Axis title(String text) {
        title.text(text);
        return this;
    }

    public Labels labels() {
        return labels;
    }

    public Axis stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public Axis orientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public Axis scale(Linear scale) {
        this.scale = scale;
        return this;
    }

    public Axis drawFirstLabel(boolean draw) {
        drawFirstLabel = draw;
        return this;
    }

    public Axis drawLastLabel(boolean draw) {
        drawLastLabel = draw;
        return this;
    }
}

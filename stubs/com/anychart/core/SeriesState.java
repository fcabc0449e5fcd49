// Stand-in for AnyChart Android (com.anychart): how a series looks while hovered.
package com.anychart.core;

import com.anychart.graphics.vector.SolidFill;

public class SeriesState {
    private String stroke;
    private Number size;
    private SolidFill fill;

    public SeriesState stroke(String stroke) {
        this.stroke = stroke;
        return this;
    }

    public SeriesState size(Number size) {
        this.size = size;
        return this;
    }

    public SeriesState fill(SolidFill fill) {
        this.fill = fill;
        return this;
    }
}

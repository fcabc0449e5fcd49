// Stand-in for AnyChart Android (com.anychart.graphics.vector.GradientKey): a colour at an offset of a gradient.
package com.anychart.graphics.vector;

public class GradientKey {
    public final String color;
    public final Number offset;
    public final Number opacity;

    public GradientKey(String color, Number offset, Number opacity) {
        this.color = color;
        this.offset = offset;
        this.opacity = opacity;
    }
}

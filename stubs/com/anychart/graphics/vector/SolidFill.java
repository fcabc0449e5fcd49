// Stand-in for AnyChart Android (com.anychart.graphics.vector.SolidFill): a colour and its opacity.
package com.anychart.graphics.vector;

public class SolidFill {
    public final String color;
    public final Number opacity;

    public SolidFill(String color, Number opacity) {
        this.color = color;
        this.opacity = opacity;
    }
}

// Stand-in for AnyChart Android (com.anychart): grid lines of an axis.
package com.anychart.core;

public class Grid {
    private String color;
    private Number thickness;

    public Grid stroke(String color, Number thickness, String dashPattern, String lineJoin, String lineCap) {
        this.color = color;
        this.thickness = thickness;
        return this;
    }
}

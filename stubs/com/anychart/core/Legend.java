// Stand-in for AnyChart Android (com.anychart): the series legend.
package com.anychart.core;

public class Legend {
    public boolean enabled;
    public double fontSize = 12;

    public Legend enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Legend fontSize(Number fontSize) {
        this.fontSize = fontSize.doubleValue();
        return this;
    }

    /**
     * The padding arguments are ignored, and the legend itself is never drawn.
     */
    public Legend padding(Number top, Number right, Number bottom, Number left) {
        return this;
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    /**
     * Null until set; MPAndroidChart defaults to TOP.
     */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase): an axis with its range, grid and limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawGridLines = true;
    private boolean gridDashed;
    private boolean limitLinesBehindData;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashed = true;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        limitLinesBehindData = behind;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    /** The minimum set, or NaN when the data decide it. */
    public float getAxisMinimum() {
        return axisMinimum == null ? Float.NaN : axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The maximum set, or NaN when the data decide it. */
    public float getAxisMaximum() {
        return axisMaximum == null ? Float.NaN : axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}

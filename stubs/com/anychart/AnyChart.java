// Stand-in for AnyChart Android (com.anychart.AnyChart): the chart factories.
package com.anychart;

import com.anychart.charts.Cartesian;
import com.anychart.charts.Scatter;

public final class AnyChart {
    private AnyChart() {
    }

    public static Cartesian cartesian() {
        return new Cartesian();
    }

    /** A column chart; drawn as plain (flat) columns. */
    public static Cartesian column3d() {
        return new Cartesian();
    }

    public static Scatter scatter() {
        return new Scatter();
    }
}

// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.ScatterDataSet): entries drawn as separate shapes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape scatterShape = ScatterChart.ScatterShape.CIRCLE;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return scatterShape;
    }

    public void setScatterShape(ScatterChart.ScatterShape scatterShape) {
        this.scatterShape = scatterShape;
    }
}

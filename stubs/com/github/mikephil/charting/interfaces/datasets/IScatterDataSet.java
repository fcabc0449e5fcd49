// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.IScatterDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface IScatterDataSet {
}

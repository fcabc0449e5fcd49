// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.PercentFormatter): a value as a percentage when the pie shows percentages.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final PieChart pieChart;
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + (pieChart.isUsePercentValuesEnabled() ? " %" : "");
    }
}

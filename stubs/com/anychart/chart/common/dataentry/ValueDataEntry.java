// Stand-in for AnyChart Android (com.anychart.chart.common.dataentry.ValueDataEntry): a row with an x and a value.
package com.anychart.chart.common.dataentry;

public class ValueDataEntry extends DataEntry {
    public ValueDataEntry(String x, Number value) {
        put("x", x);
        setValue("value", value);
    }

    public ValueDataEntry(Number x, Number value) {
        put("x", x);
        setValue("value", value);
    }
}

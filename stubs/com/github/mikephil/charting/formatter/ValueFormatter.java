// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter): the text drawn for a value.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}

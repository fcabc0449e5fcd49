// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.DataSet): a labelled list of entries with its colours and styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(66, 133, 180));
    private boolean drawIcons = true;
    private boolean drawValues = true;
    private float valueTextSize = 10f;

    protected DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Kept as given; MPAndroidChart converts dp to pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Nothing is cached from the values, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }
}

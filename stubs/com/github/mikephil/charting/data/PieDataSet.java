// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet): the slices of a pie.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float selectionShift;
    private MPPointF iconsOffset;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /**
     * Only stored; MPAndroidChart clamps it to 0..20 and converts dp to pixels.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public void setIconsOffset(MPPointF iconsOffset) {
        this.iconsOffset = iconsOffset;
    }
}

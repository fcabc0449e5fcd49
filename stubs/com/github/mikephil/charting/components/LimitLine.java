// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.LimitLine): a labelled line at a value of an axis.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private boolean dashed;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stored unchanged; MPAndroidChart clamps it to 0.2..12 and converts dp to pixels.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LimitLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashed = true;
    }
}

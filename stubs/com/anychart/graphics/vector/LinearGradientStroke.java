// Stand-in for AnyChart Android (com.anychart.graphics.vector.LinearGradientStroke): a stroke coloured by gradient keys.
package com.anychart.graphics.vector;

public class LinearGradientStroke {
    public final GradientKey[] keys;
    public final Number thickness;

    public LinearGradientStroke(Number angle, Boolean keepAngle, GradientKey[] keys, String mode, Number opacity,
                                Boolean rounded, Number thickness, Number dash) {
        this.keys = keys;
        this.thickness = thickness;
    }
}

// Stand-in for AnyChart Android (com.anychart.scales.Linear): a value scale; an unset end is taken from the data.
package com.anychart.scales;

import com.anychart.enums.ScaleStackMode;

public class Linear {
    public Double minimum;
    public Double maximum;
    public ScaleStackMode stackMode;
    private String ticks;

    public static Linear instantiate() {
        return new Linear();
    }

    public Linear minimum(Number minimum) {
        this.minimum = minimum.doubleValue();
        return this;
    }

    public Linear maximum(Number maximum) {
        this.maximum = maximum.doubleValue();
        return this;
    }

    public Linear ticks(String ticks) {
        this.ticks = ticks;
        return this;
    }

    public Linear stackMode(ScaleStackMode stackMode) {
        this.stackMode = stackMode;
        return this;
    }
}

// Stand-in for AnyChart Android (com.anychart): how hovering selects points.
package com.anychart.core;

import com.anychart.enums.HoverMode;

public class Interactivity {
    private HoverMode hoverMode;
    private Number spotRadius;

    public Interactivity hoverMode(HoverMode hoverMode) {
        this.hoverMode = hoverMode;
        return this;
    }

    public Interactivity spotRadius(Number spotRadius) {
        this.spotRadius = spotRadius;
        return this;
    }
}

// Stand-in for AnyChart Android (com.anychart): the tooltip settings.
package com.anychart.core;

import com.anychart.enums.TooltipDisplayMode;
import com.anychart.graphics.vector.text.HAlign;

/**
 * The settings are only stored; no tooltip is ever shown, unlike AnyChart.
 */
public class Tooltip {
    private TooltipDisplayMode displayMode;
    private HAlign hAlign;
    private String format;

    public Tooltip displayMode(TooltipDisplayMode displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public Tooltip hAlign(HAlign hAlign) {
        this.hAlign = hAlign;
        return this;
    }

    public Tooltip format(String format) {
        this.format = format;
        return this;
    }
}

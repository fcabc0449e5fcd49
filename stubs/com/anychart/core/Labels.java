// Stand-in for AnyChart Android (com.anychart): an axis' labels.
package com.anychart.core;

public class Labels {
    private String fontColor;
    private String format;

    public Labels fontColor(String fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public Labels format(String format) {
        this.format = format;
        return this;
    }

    /**
     * The padding arguments are ignored here, while AnyChart applies them.
     */
    public Labels padding(Number top, Number right, Number bottom, Number left) {
        return this;
    }
}

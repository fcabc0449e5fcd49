// Stand-in for AnyChart Android (com.anychart): a title; kept, drawn only as the chart's own title.
package com.anychart.core;

public class Title {
    public boolean enabled = true;
    public String text = "";
    private String fontColor;

    public Title padding(Number top, Number right, Number bottom, Number left) {
        return this;
    }

    public Title enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Title text(String text) {
        this.text = text;
        return this;
    }

    public Title fontColor(String fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}

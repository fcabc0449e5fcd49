// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ColorTemplate): colour sets for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * Each set here holds four colours of its own; the library's sets hold five, with other
     * values.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(250, 200, 150), Color.rgb(250, 240, 150), Color.rgb(200, 250, 150), Color.rgb(150, 230, 250)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 60, 110), Color.rgb(250, 150, 30), Color.rgb(250, 210, 40), Color.rgb(100, 190, 60)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 60), Color.rgb(240, 110, 10), Color.rgb(240, 200, 0), Color.rgb(100, 160, 40)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 230, 230), Color.rgb(150, 200, 200), Color.rgb(110, 170, 180), Color.rgb(70, 130, 150)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(70, 40, 130), Color.rgb(120, 80, 150), Color.rgb(140, 160, 190), Color.rgb(180, 200, 140)};

    public static int getHoloBlue() {
        return Color.rgb(50, 180, 230);
    }
}
